package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.SequentialTaskRunner;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.model.TaskListener;

public class ActionRunner extends SequentialTaskRunner<Void> {
    private final ActionData action;

    ActionRunner(RestartingExecutor executor, TaskListener<Void> callback, ActionData action) {
        super(executor, callback);
        this.action = action;
    }

    @Override
    public boolean hasStep(int index) {
        int loopCount = action.getLoopCount();
        // Loop count of -1: loop indefinitely
        boolean hasStep = loopCount == -1 || (loopCount > 0 && index < loopCount);
        // The action target is told which action drives it.
        // This association remains the same across action loop iterations.
        if (hasStep) {
            Overlay target = action.resolveTarget();
            if (target != null ) {
                target.setActiveAction(action);
            }
        }
        return hasStep;
    }

    @Override
    public void executeStep(int index, TaskListener listener) {
        action.doAction(listener);
    }
}
