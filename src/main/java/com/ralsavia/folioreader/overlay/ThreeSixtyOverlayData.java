/*
 * Holds a frame-sequence overlay's settings and computes which frame is shown during playback. The
 * constructor reads direction, frame rate, loop count and interaction options from the XML
 * element. Playback runs on a java.util.Timer that fires every 1000/framesPerSecond ms; each tick
 * derives frame and pass from wall-clock time elapsed since startTime, which is moved forward by
 * the length of each pause. Frames are the assets whose landscape flag matches the orientation
 * last given to applyContentState, and setFrame clamps or wraps indices outside that range.
 */
package com.ralsavia.folioreader.overlay;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;

public class ThreeSixtyOverlayData extends Overlay {

    private int loopCount;
    private boolean tapEnabled;
    private boolean swipeEnabled;
    private boolean circularViewEnabled;
    private boolean autoPlayStopAtLast;
    private double framesPerSecond;
    /**
     * Set from the landscape argument of startPlayback; tick uses it, like autoPlayStopAtLast, to
     * end on the boundary frame.
     */
    private boolean playing;

    /**
     * True plays frames from last to first; set by parseData.
     */
    private boolean reverse;
    private final String reverseImageOrderAttr = "reverseImageOrder";
    private final boolean reverseDefault = false;

    private final String clockwiseAttr = "clockwise";
    private final String framesPerSecondAttr = "framesPerSecond";

    private final int defaultLoopCount = 0;
    private final String loopCountAttr = "loopCount";
    private final int loopCountDefault = 0;

    private final String tapEnabledAttr = "tapEnabled";
    private final boolean tapEnabledDefault = true;

    private final String swipeEnabledAttr = "swipeEnabled";
    private final boolean swipeEnabledDefault = true;

    private final String circularViewAttr = "circularViewEnabled";
    private final boolean circularViewDefault = true;

    private final String autoPlayStopAtLastAttr = "autoPlayStopAtLast";
    private final boolean autoPlayStopAtLastDefault = false;

    /**
     * Orientation from the last applyContentState call; getFrameCount counts only assets whose
     * landscape flag equals it.
     */
    private boolean active;

    private int frame = 0;
    private int loop = 0;
    /**
     * Wall-clock millisecond time the current run counts from, or -1 before the first tick;
     * pauseTime is the moment of the last pause, or -1.
     */
    private long startTime = -1;
    private long pauseTime = -1;
    private Timer playbackTimer;

    public ThreeSixtyOverlayData(FolioItem parent, Element dataElem) {
        super(parent, dataElem);

        parseData(dataElem);

        framesPerSecond = XmlAttributes.getDoubleChild(dataElem, framesPerSecondAttr, 0, true);

        loopCount = XmlAttributes.getIntChild(dataElem, loopCountAttr, defaultLoopCount, true);
        tapEnabled = XmlAttributes.getBooleanChild(dataElem, tapEnabledAttr, tapEnabledDefault, true);
        swipeEnabled = XmlAttributes.getBooleanChild(dataElem, swipeEnabledAttr, swipeEnabledDefault, true);
        circularViewEnabled = XmlAttributes.getBooleanChild(dataElem, circularViewAttr, circularViewDefault, true);
        autoPlayStopAtLast = XmlAttributes.getBooleanAttribute(dataElem, autoPlayStopAtLastAttr, autoPlayStopAtLastDefault);
    }

    // the direction comes from the data element's reverseImageOrder attribute, or else from its inverted clockwise attribute
    private void parseData(Element dataElem) {
        // Reads the first data descendant of dataElem; DOM getAttribute returns an empty string
        // for a missing attribute, which falls through to the next source.
        Element xml = (Element) dataElem.getElementsByTagName("data").item(0);

        String clockwise = xml.getAttribute(reverseImageOrderAttr).toUpperCase();
        if (!StringUtils.isEmpty(clockwise)) {
            parseReverse(clockwise, false);
        } else {
            clockwise = xml.getAttribute(clockwiseAttr).toUpperCase();
            if (!StringUtils.isEmpty(clockwise)) {
                parseReverse(clockwise, true);
            } else {
                reverse = reverseDefault;
            }
        }
    }

    /**
     * Boolean.valueOf is true only for the text true in any case, so the upper-cased TRUE gives
     * true and any other text false; reverseValue inverts it, so clockwise TRUE gives reverse
     * false and clockwise NO gives reverse true.
     */
    private void parseReverse(String str, boolean reverseValue) {
        try {
            reverse = Boolean.valueOf(str);
            if (reverseValue) {
                reverse = !reverse;
            }
        } catch (Exception e) {
            reverse = reverseDefault;
        }
    }

    public double getFramesPerSecond() {
        return framesPerSecond;
    }

    public boolean isTapEnabled() {
        return tapEnabled;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    /**
     * Counts matching assets on every call, so the count follows the current orientation; 0 when
     * getAssets returns null.
     */
    public int getFrameCount() {
        return (getAssets() != null ? filterByFlag(getAssets(), active).size() : 0);
    }

    public boolean isAutoPlayStopAtLast() {
        return autoPlayStopAtLast;
    }

    public boolean isPlaying() {
        return playing;
    }

    private List<OverlayAsset> filterByFlag(List<OverlayAsset> assets, boolean landscape) {
        List<OverlayAsset> list = new ArrayList<>();
        for (OverlayAsset asset : assets) {
            if (asset.isLandscape() == landscape) {
                list.add(asset);
            }
        }
        return list;
    }

    public int getCurrentFrame() {
        return frame;
    }

    /**
     * Same-value calls do nothing. With circular view off, out-of-range indices are clamped, so
     * with 36 frames 40 becomes 35 and -3 becomes 0; with it on they wrap, so 37 becomes 1 and -1
     * becomes 36 - 1 = 35. Each change calls reset().
     */
    public void setFrame(int frame) {
        if (this.frame != frame) {
            int duration = getFrameCount();
            boolean isGreaterThanLength = frame > duration - 1;
            boolean isNegative = frame < 0;
            boolean outOfBounds = isGreaterThanLength || isNegative;

            if (outOfBounds) {
                if (!circularViewEnabled) {
                    this.frame = (isGreaterThanLength ? duration - 1 : 0);
                } else {
                    frame = duration > 0 ? frame % duration : 0;
                    this.frame = isGreaterThanLength ? frame : duration - Math.abs(frame);
                }
            } else {
                this.frame = frame;
            }

            reset();

            Logger.debug("Frame set to " + this.frame);
        }
    }

    public void setLoop(int loop) {
        if (this.loop != loop) {
            this.loop = loop;

            reset();
            Logger.debug("Loop set to " + this.loop);
        }
    }

    @Override
    public void applyContentState(Folio.ContentState state, boolean landscape) {
        // Repeated calls with the same state and orientation return early, so the superclass
        // handling and the rewind below run once per change.
        if (getState() == state && active == landscape) {
            Logger.debug(String.format("ThreesixtyOverlayData.SetRenderingMode - id: %s, duplicate calls", itemId));
            return;
        }

        super.applyContentState(state, landscape);
        active = landscape;

        if (state == Folio.ContentState.ContentInvisible) {
            gotoFrame(null, 0);
        }
    }

    /**
     * When already started, only reports completion; otherwise the listener is not called here but
     * handed to tick, which completes it through gotoFrame when the loop count runs out.
     */
    public void startPlayback(final TaskListener listener, boolean landscape) {
        playing = landscape;

        if (!isStarted()) {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Resuming moves startTime forward by the pause length so elapsed time excludes
                // it: started at 0, paused at 4000 and resumed at 6000 gives startTime 2000, still
                // 4000 ms into the run.
                if (pauseTime != -1) {
                    long elapsedInPause = (System.currentTimeMillis() - pauseTime);
                    startTime += elapsedInPause;
                    pauseTime = -1;
                }
            }

            // Timer period from the frame rate, truncated, so 12 fps gives 83 ms; a rate of 0
            // divides to infinity, which casts to Long.MAX_VALUE, so only the immediate first tick
            // runs.
            long interval = (long) (1000.0 / getFramesPerSecond());
            playbackTimer = new Timer();
            playbackTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isStarted()) {
                        tick(listener);
                    }
                }
            }, 0, interval);

            setStarted(true);
        } else {
            if (listener != null) {
                listener.taskCompleted(null);
            }
        }

    }

    /**
     * Cancels the timer, records the pause moment for startPlayback to measure, clears the started
     * flag and reports completion even if nothing was playing.
     */
    public void pausePlayback(final TaskListener listener) {
        if (playbackTimer != null) {
            playbackTimer.cancel();
            playbackTimer = null;
        }
        pauseTime = System.currentTimeMillis();

        setStarted(false);
        if (listener != null) {
            listener.taskCompleted(null);
        }
    }

    /**
     * Clearing both times makes the next start count from zero rather than resume.
     */
    public void gotoFrame(final TaskListener listener, final int frame) {
        pausePlayback(null);
        startTime = -1L;
        pauseTime = -1L;

        loop = 0;
        setFrame(frame);
        if (listener != null) {
            listener.taskCompleted(null);
        }
    }

    private void tick(final TaskListener listener) {
        // When stopped or not ContentActive, startTime is cleared, so the next running tick
        // restarts the elapsed count from that moment.
        if (!isStarted()
                || getState() != Folio.ContentState.ContentActive
                ) {
            // reset playback time
            startTime = -1L;
            return;
        }

        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }

        long elapsedMillis = System.currentTimeMillis() - startTime;
        // Frame and pass come from elapsed time: 12 fps and 5000 ms give totalFrame 60, which with
        // 36 frames is pass 1, frame 24, or 36 - 24 = 12 when reversed.
        int totalFrame = (int) ((elapsedMillis / 1000.0f) * (float) getFramesPerSecond());
        if (getFrameCount() == 0) {
            return;
        }
        // This local loop shadows the field, which only setLoop changes.
        int loop = totalFrame / getFrameCount();
        int baseFrame = totalFrame % getFrameCount();

        // Playback ends once the pass reaches loopCount unless loopCount is negative, which plays
        // forever, and the default 0 ends on the first tick. The end frame is the run's first
        // frame, or its last when autoPlayStopAtLast or playing is set, and gotoFrame stops the
        // timer and completes the listener.
        if (!(loopCount < 0 || loop < loopCount)) {
            baseFrame = reverse ? getFrameCount() - 1 : 0;
            int loopBoundaryFrame = reverse ? 0 : (getFrameCount() - 1);
            if (isAutoPlayStopAtLast() || isPlaying()) {
                baseFrame = loopBoundaryFrame;
            }
            gotoFrame(listener, baseFrame);
            loop = 0;
        } else {
            if (reverse) {
                baseFrame = getFrameCount() - baseFrame;
            }
        }

        setFrame(baseFrame);
        setLoop(loop);
    }

    @Override
    public boolean handleEvent(String attribute, String value, TaskListener<Object> listener) {
        // Attributes the superclass does not handle are not applied here; the listener is still
        // completed, and true is returned in every case.
        if (!super.handleEvent(attribute, value, listener)) {
            try {
                switch (attribute) {
                    default:
                        break;
                }
            } catch (ClassCastException cce) {
                Logger.debug("Type of attribute\" "
                        + attribute
                        + "\"not compatible with type of value to be set: "
                        + value
                );
            }

            if (listener != null) {
                listener.taskCompleted(null);
            }
        }
        return true;
    }

}
