/*
 * Starts every overlay of a container with the same delay and counts down once per completion. The
 * count given to the superclass matches the countDown calls start makes: one per overlay, or one
 * for an empty list.
 */
package com.ralsavia.folioreader.util;

import com.ralsavia.folioreader.overlay.ContainerOverlayData;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.List;

public class OverlayCountdownTask extends CountdownTask<Object> {

    private final List<Overlay> overlays;
    private final double duration;

    public OverlayCountdownTask(ContainerOverlayData container, double duration, TaskListener<Object> callback) {
        super(Math.max(1, container.getOverlays().size()), callback);
        this.overlays = container.getOverlays();
        this.duration = duration;
    }

    public void start() {
        Assertions.assertNotNull(overlays);
        Assertions.assertTrue(!overlays.isEmpty());
        // With no overlays, counts down once right away, using up the single count set in the
        // constructor.
        if (overlays.isEmpty()) {
           countDown();
        } else {
            for (Overlay overlay : overlays) {
                // The loop only starts overlays; each one counts down from its own callback, in
                // whatever order they complete.
                playOverlay(overlay, duration, new TaskListener<Object>() {
                    @Override
                    public void taskCompleted(Object result) {
                        countDown();
                    }
                });
            }
        }
    }

    private void playOverlay(Overlay overlayData, double delay, TaskListener<Object> callback) {

        // No overlay to be shown
        // Callback immediately
        if (overlayData == null) {
            // A null entry counts down immediately so it still uses up its share of the count.
            callback.taskCompleted(null);
            return;
        }

        overlayData.runAfterDelay(delay, callback);
    }
}
