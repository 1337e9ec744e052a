/*
 * Counts calls down from a starting value and notifies the callback when the count reaches exactly
 * zero.
 */
package com.ralsavia.folioreader.util;

import com.ralsavia.reader.model.TaskListener;

public class CountdownTask<CallbackResultType> {

    protected TaskListener<CallbackResultType> callback;
    private int remaining;

    public CountdownTask(int value, TaskListener<CallbackResultType> callback) {
        this.remaining = value;
        this.callback = callback;
    }

    public void countDown() {
        remaining--;
        // Fires only on the exact zero crossing: from 2, the second call notifies and a third
        // moves to -1 silently.
        if (remaining == 0 && callback != null) {
            notifyCompleted();
        }
    }

    protected void notifyCompleted() {
        callback.taskCompleted(null);
    }
}
