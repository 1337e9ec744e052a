/*
 * Steps an ImageSource through its pages on the main thread to play a slideshow. start copies the
 * settings from the action and calls checkNextState, which asks the view for the next index and,
 * while it gets a new one, posts advanceState after the given delay. advanceState asks the view
 * for the next tile, and that request's callback loops back into checkNextState with stepDelay.
 * The loop ends in finish when the view returns -1 or the same index, or when cancel clears
 * running and drops pending posts.
 */
package com.ralsavia.folioreader.action;

import android.content.Context;
import android.os.Handler;

import com.ralsavia.folioreader.view.ImageSource;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Logger;

public class PageRenderer {
    private final ImageSource view;
    private final Handler handler;
    private boolean reverseDirection;
    private boolean stopAtEnd;
    private float transitionDuration;
    private long stepDelay = 0;
    private int currentIndex = -1;
    private boolean running = false;
    private TaskListener completion;

    public PageRenderer(ImageSource view) {
        this.view = view;
        Context context = PPApplication.getInstance().getApplicationContext();
        // Posting through the main looper makes advanceState run on the UI thread whichever thread
        // called start.
        this.handler = new Handler(context.getMainLooper());
    }

    public void start(PlaySlideshowActionData action, long period, long stepDelay, final TaskListener completion) {
        Logger.debug("PlaySlideShowActionTimer.start() " + this.view + " " + this.view.hashCode());

        this.reverseDirection = action.getReverseDirection();
        this.stopAtEnd = action.getStopAtEnd();
        this.transitionDuration = action.getTransitionDuration();
        this.stepDelay = stepDelay;
        this.currentIndex = -1;
        this.running = true;
        this.completion = completion;
        checkNextState(period);
    }

    private void checkNextState(long period) {
        Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " checkNextState of " + this.view.hashCode(), this));
        if (!this.running) {
            finish();
            return;
        }
        int nextState = view.computeIndex(reverseDirection, stopAtEnd);
        if (isNewState(nextState)) {
            if (currentIndex == -1) {
                currentIndex = computeFirstState();
            }
            scheduleNextStateChange(period);
        } else {
            finish();
        }
    }

    private int computeFirstState() {
        int result = 0;
        int numberOfPages = this.view.getPages().size();
        if (numberOfPages >= 1) {
            // For five pages this is 3 in reverse and 1 forward; with no pages it stays 0.
            result = reverseDirection ? numberOfPages-2 : 1;
        }
        return(result);
    }

    private boolean isNewState(int nextState) {
        boolean result = false;
        // A -1 from computeIndex ends the run.
        if (nextState == -1) {
            result = false;
        } else if (this.currentIndex == -1 || this.currentIndex != nextState) {
            result = true;
        }
        return(result);
    }

    private void finish() {
        Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " onSlideshowEnd of " + this.view.hashCode(), this));
        this.currentIndex = -1;
        this.running = false;
        // The field is cleared after the call, so a later finish, such as cancel after a natural
        // end, does not notify again.
        TaskListener completion = this.completion;
        if (completion != null) {
            completion.taskCompleted(null);
            this.completion = null;
        }
    }

    private void scheduleNextStateChange(long period) {

        Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " scheduleNextStateChange on " + this.view.hashCode(), this));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                advanceState();
            }
        }, period);

    }

    private void advanceState() {
        if (!running) {
            finish();
            return;
        }
        this.view.requestTile(
                this.reverseDirection,
                this.stopAtEnd,
                this.transitionDuration,
                new TaskListener() {
                    @Override
                    public void taskCompleted(Object userData) {
                        Logger.debug(String.format("PlaySlideShowActionTimer " + hashCode() + " nextState set on " + PageRenderer.this.view.hashCode(), this));
                        // cancel may run while the tile request is in flight; in that case this
                        // callback ends the run instead of scheduling another step.
                        if (running) {
                            checkNextState(stepDelay);
                        } else {
                            finish();
                        }
                    }
                }
        );
    }

    public void cancel() {
        Logger.debug("PlaySlideShowActionTimer.cancel() " + this.view);
        running = false;
        // Removes every pending post on this renderer's own handler, so a scheduled advanceState
        // will not fire.
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    boolean isRunning() {
        return running;
    }
}
