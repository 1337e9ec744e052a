/*
 * Runs a delayed action on every view with the same duration and calls the callback once all have
 * reported back, using the inherited countdown sized to the list.
 */
package com.ralsavia.folioreader.util;

import com.ralsavia.folioreader.view.overlay.DelayedAction;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.List;

public class ViewCountdownTask extends CountdownTask<Object> {

    private final List<DelayedAction> views;

    private final double duration;


    public ViewCountdownTask(List<DelayedAction> views, double duration, TaskListener<Object> callback) {
        super(views.size(), callback);
        this.views = views;
        this.duration = duration;
    }

    public void start() {
        Assertions.assertNotNull(views);

        // Handled here because a countdown started at zero never hits zero again, so an empty list
        // would never complete.
        if (views.isEmpty()) {
            if (callback != null) {
                callback.taskCompleted(null);
            }
            return;
        }

        for (int i = 0; i < views.size(); i++) {

            DelayedAction observer = views.get(i);
            // Each completion ticks the shared counter; with three views the callback runs on the
            // third.
            observer.runAfterDelay(duration, new TaskListener<Object>() {
                @Override
                public void taskCompleted(Object result) {
                    countDown();
                }
            });
        }
    }
}
