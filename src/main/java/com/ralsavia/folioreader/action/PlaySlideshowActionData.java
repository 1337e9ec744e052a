/*
 * Plays a slideshow on the target overlay by driving the PageRenderer owned by its ImageSource.
 * doAction resolves the target, waits for a container target to report that it has started, then
 * calls startSlideshow. startSlideshow computes one period from the delay and the transition
 * duration and either starts the renderer, toggles it off, or completes at once if it is already
 * running. The renderer is cancelled when the content leaves the active state and on release.
 */
package com.ralsavia.folioreader.action;

import android.util.Log;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.overlay.ContainerOverlayData;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.view.ImageSource;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;

import org.w3c.dom.Element;

public class PlaySlideshowActionData extends ReversibleAction {

    // The duration of the pause between the conclusion of one state transition and the start of the next.
    private double delaySeconds;
    private String transitionDuration;
    private final boolean toggle;

    PlaySlideshowActionData(Overlay parent, Element actionEl) {
        super(parent, actionEl);

        // The delay is clamped between 0.125 and 60 seconds and defaults to 2, so a delay of 0
        // becomes 0.125 and 90 becomes 60.
        delaySeconds = clamp(0.125, XmlAttributes.getDoubleAttribute(actionEl,
                "delay", 2.0), 60.0);
        // An empty value makes parseDuration fall back to the target's state transition duration.
        transitionDuration = actionEl.getAttribute(stateTransitionDurationAttribute).toUpperCase();
        toggle = XmlAttributes.getBooleanAttribute(actionEl, "toggle", false);
    }

    @Override
    public void applyContentState(Folio.ContentState state, boolean playMedia) {
		super.applyContentState(state, playMedia);

		// Stop the slideshow unless the content is active
		if (state != Folio.ContentState.ContentActive) {
            Log.d("FolioReader", String.format("PlaySlideShowActionData.SetRenderingMode - stopping %s", this));
			// No listener is passed here, so only the renderer's own completion listener is
			// notified by the cancel.
			stopSlideshow(null);
		}
	}

    @Override
    protected void doAction(final TaskListener listener) {
        Overlay target = resolveTarget();
        boolean isImageSource = (target instanceof ImageSource);
        Assertions.assertTrue(isImageSource);
        if (target != null && isImageSource) {
            // If the target is a container, start the slideshow once the container reports that it has started.
            if (target instanceof ContainerOverlayData) {
                ContainerOverlayData container = (ContainerOverlayData) target;
                TaskListener<Object> containerListener = new TaskListener<Object>() {
                    @Override
                    public void taskCompleted(Object userData) {
                        startSlideshow(listener, delaySeconds);
                    }
                };
                // The slideshow starts from the container's callback, not immediately.
                container.startAfterDelay(containerListener);
            } else {
                startSlideshow(listener, delaySeconds);
            }
        }
    }

    private void startSlideshow(final TaskListener listener, double delaySeconds) {
        // Start the slideshow timer
        Log.d("FolioReader", String.format("PlaySlideShowActionData.DoActionAsync - starting %s", this));

        // For a delay of 2 and a transition duration of 0.5 this gives 2000 + 500 = 2500 ms; a
        // negative duration such as -1 gives 125 - 1000 = -875, which becomes 100 below.
        long delay = (long)(delaySeconds*1000) + parseDurationMillis(transitionDuration);
        // Use a period of 100 ms when the computed delay is not positive.
        long period = (delay <= 0) ? 100 : delay;

        Assertions.assertTrue(resolveTarget() instanceof ImageSource);
        final ImageSource imageSource = (ImageSource)resolveTarget();
        PageRenderer renderer = imageSource.getRenderer();

        final TaskListener rendererListener = new TaskListener() {
            @Override
            public void taskCompleted(Object userData) {
                Logger.debug("PlaySlideShowActionData " + this.hashCode() + ".playslideshow() - callback " + listener.hashCode() + " completed on " + imageSource.hashCode());
                listener.taskCompleted(userData);
            }
        };

        // Start the renderer unless it is already running
        if (!renderer.isRunning()) {
            // The same period serves as the wait before the first step and as the pause between
            // later steps.
            renderer.start(this, period, period, rendererListener);
        } else {
            // Already running: a toggle action stops it.
            if (toggle) {
                // Cancelling makes the renderer notify the listener of the run already going, and
                // then this action's listener completes.
                stopSlideshow(listener);
            } else {
                // A repeated non-toggle play leaves the running slideshow alone and reports
                // completion at once.
                listener.taskCompleted(null);
            }
        }

        Logger.debug("PlaySlideShowActionData " + this.hashCode() + ".playslideshow() - mTimer start with callback " + listener.hashCode() + " on " + imageSource.hashCode());
    }

    private void stopSlideshow(TaskListener listener) {
        Overlay target = resolveTarget();
        if (target instanceof ImageSource) {
            PageRenderer renderer = ((ImageSource)target).getRenderer();
            renderer.cancel();
        }
        if (listener != null) {
            listener.taskCompleted(null);
        }
    }

    @Override
    public void release() {
        super.release();
        stopSlideshow(null);
    }

    private double clamp(double lower, double amount, double upper) {
        return Math.max(lower, Math.min(amount, upper));
    }

    public float getTransitionDuration() {
        // Seconds, which PageRenderer passes on to each tile request as the transition length.
        return parseDuration(transitionDuration);
    }

}
