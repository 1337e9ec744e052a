/*
 * Runs a list of ActionData one after another, giving each action's run the listener that moves on
 * to the next action.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.SequentialTaskRunner;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.model.TaskListener;

import java.util.ArrayList;

public class ActionSequenceRunner extends SequentialTaskRunner<Void> {
    private final ArrayList<ActionData> actions;

    ActionSequenceRunner(RestartingExecutor executor, TaskListener<Void> callback, ArrayList<ActionData> actions) {
        super(executor, callback);

        this.actions = actions;
    }

    @Override
    public boolean hasStep(int index) {
        // The sequence stops at the end of the list or at the first null entry, so actions after a
        // null never run.
        return actions.size() > index && actions.get(index) != null;
    }

    @Override
    public void executeStep(int index, TaskListener listener) {
        actions.get(index).run(listener);
    }
}
