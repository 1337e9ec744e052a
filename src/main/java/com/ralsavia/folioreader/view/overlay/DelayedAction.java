package com.ralsavia.folioreader.view.overlay;

import com.ralsavia.reader.model.TaskListener;

/**
 * Interface for asynchronous delayed actions.
 */
public interface DelayedAction {

    /**
     * Runs action after a defined interval of time.
     * @param delay               the interval of time
     * @param onCompleteListener the listener that handle the end of the completion of the action
     */
    public void runAfterDelay(double delay, TaskListener<Object> onCompleteListener);
}
