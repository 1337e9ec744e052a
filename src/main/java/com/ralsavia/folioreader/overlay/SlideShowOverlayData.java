/*
 * Holds a slide show overlay's settings read from its XML element and drives which slide image is
 * shown. The constructor reads scalar options and up to two button layouts, one per orientation.
 * Layout maps a button index to its bounds, target id and default asset. Registered views receive
 * each chosen slide's URI and type, either from selectSlide on a button or from a java.util.Timer
 * that auto-advances through the assets of one orientation. applyContentState starts, pauses or
 * rewinds that timer, and currentSlide, loopIteration and timer are shared between the caller's
 * thread and the timer thread under this object's lock.
 */
package com.ralsavia.folioreader.overlay;

import android.graphics.Rect;
import android.view.View;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.UriCallback;
import com.ralsavia.folioreader.view.overlay.SlideshowOverlayView;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SlideShowOverlayData extends Overlay {

    /**
     * Callbacks told of every slide shown; addListener and removeListener change it under the
     * object lock, and notifyListeners walks it in registration order.
     */
    private final List<UriCallback> listeners = new ArrayList<>();
    private final boolean drawHighlight;
    private final int selectedHighlight;
    private final boolean crossFadeImages;
    private final double crossFadeImagesDelay;
    private final double autoTransitionDuration;

    private final int loopCount;
    private final boolean reverseImageOrder;
    private final boolean tapEnabled;
    private final boolean swipeEnabled;
    private final boolean swipeStop;
    private final boolean defaultSelected;

    /**
     * Count of full passes through the slide list during auto-advance; compared with loopCount to
     * stop, and reset to 0 when the content turns invisible.
     */
    private int loopIteration;
    /**
     * Auto-advance timer; null whenever no advance is scheduled, which lets applyContentState
     * avoid starting a second one.
     */
    private Timer timer;
    /**
     * Index of the slide shown: a position in the orientation-filtered list while auto-advancing,
     * or the button index after selectSlide.
     */
    private int currentSlide = 0;
    private Layout portraitLayout;
    private Layout landscapeLayout;

    public SlideShowOverlayData(FolioItem parent, Element dataElem) {
        super(parent, dataElem);

        drawHighlight = XmlAttributes.getBooleanChild(dataElem, "drawHighlight", false, true);
        // drawHighlight, selectedHighlight, tapEnabled, swipeEnabled and swipeStop are read only
        // to be checked by Assertions against their default values (false, or 0).
        Assertions.assertTrueWithMessage(!drawHighlight, "SlideShowOverlayData - DrawHighlight flag is not supported");

        // integer - selected highlight - default 0 - optional
        selectedHighlight = XmlAttributes.getIntChild(dataElem, "selectedHighlight", 0, true);
        Assertions.assertTrueWithMessage(selectedHighlight == 0, "SlideShowOverlayData - SelectedHighlight is not supported");

        // boolean - cross fade images- default true - optional
        crossFadeImages = XmlAttributes.getBooleanChild(dataElem, "crossFadeImages", true, true);

        // double - cross fade images delay - default 0 - optional
        crossFadeImagesDelay = XmlAttributes.getDoubleChild(dataElem, "crossFadeImagesDelay", 0, true);

        // double - auto transition duration - default 0 - optional
        autoTransitionDuration = XmlAttributes.getDoubleChild(dataElem, "autoTransitionDuration", 0, true);

        // integer - loop count - default 0 - optional
        loopCount = XmlAttributes.getIntChild(dataElem, "loopCount", 0, true);

        // boolean - reverse image order - default false - optional
        reverseImageOrder = XmlAttributes.getBooleanChild(dataElem, "reverseImageOrder", false, true);

        // boolean - tap enabled - default false - optional
        tapEnabled = XmlAttributes.getBooleanChild(dataElem, "tapEnabled", false, true);
        Assertions.assertTrueWithMessage(!tapEnabled, "SlideShowOverlayData - TapEnabled flag is not supported");

        // boolean - swipe enabled - default false - optional
        swipeEnabled = XmlAttributes.getBooleanChild(dataElem, "swipeEnabled", false, true);
        Assertions.assertTrueWithMessage(!swipeEnabled, "SlideShowOverlayData - SwipeEnabled flag is not supported");

        // boolean - swipe stop - default false - optional
        swipeStop = XmlAttributes.getBooleanChild(dataElem, "swipeStop", false, true);
        Assertions.assertTrueWithMessage(!swipeStop, "SlideShowOverlayData - SwipeStop flag is not supported");

        // boolean - default selected - default true - optional
        defaultSelected = XmlAttributes.getBooleanChild(dataElem, "defaultSelected", true, true);

        // portrait layout
        NodeList layoutNodeList = dataElem.getElementsByTagName("portraitLayout");
        // getElementsByTagName searches all descendants, so the first portraitLayout in document
        // order is used; without one the field stays null and getLayout(false) returns null, and
        // the same holds for landscapeLayout and getLayout(true).
        if (layoutNodeList.getLength() > 0) {
            Element layoutElement = (Element) layoutNodeList.item(0);
            portraitLayout = new Layout(layoutElement);
        }

        // landscape layout - optional
        layoutNodeList = dataElem.getElementsByTagName("landscapeLayout");
        if (layoutNodeList.getLength() > 0) {
            Element layoutElement = (Element) layoutNodeList.item(0);
            landscapeLayout = new Layout(layoutElement);
        }
    }

    /*
     * isCrossFadeImages of type "boolean", CrossFadeImages
     */
    public boolean isCrossFadeImages() {
        return crossFadeImages;
    }

    /*
     * getCrossFadeImagesDelay of type "double", CrossFadeImagesDelay
     */
    public double getCrossFadeImagesDelay() {
        return crossFadeImagesDelay;
    }

    /*
     * getAutoTransitionDuration of type "double", AutoTransitionDuration
     */
    public double getAutoTransitionDuration() {
        return autoTransitionDuration;
    }

    /*
     * getLoopCount of type "int", LoopCount
     */
    public int getLoopCount() {
        return loopCount;
    }

    /*
     * isReverseImageOrder of type "boolean", ReverseImageOrder
     */
    public boolean isReverseImageOrder() {
        return reverseImageOrder;
    }

    /*
     * isDefaultSelected of type "boolean", DefaultSelected
     */
    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    /**
     * Picks the layout by orientation; either may be null when its element was absent from the
     * XML.
     */
    public Layout getLayout(boolean isLandscape) {
        return isLandscape ? landscapeLayout : portraitLayout;
    }

    /**
     * One orientation's button layout: a display rectangle plus the buttons parsed in document
     * order, so a button's index is its position among the layout's button descendants.
     */
    public class Layout {
        private final List<Button> buttons = new ArrayList<>();
        private Rect bounds;

        public Layout(Element layoutElement) {
            NodeList buttonNodeList;
            buttonNodeList = layoutElement.getElementsByTagName("displayBounds");
            // Only the first displayBounds and its first rectangle are read; with none, bounds
            // stays null and getWidth, getHeight, getLeft and getTop cannot be used.
            if (buttonNodeList.getLength() > 0) {
                Element rectElem = (Element) ((Element) buttonNodeList.item(0))
                        .getElementsByTagName("rectangle").item(0);
                bounds = XmlAttributes.getRect(rectElem);
            }

            buttonNodeList = layoutElement.getElementsByTagName("button");
            for (int i = 0; i < buttonNodeList.getLength(); i++) {
                Element buttonElement = (Element) buttonNodeList.item(i);
                buttons.add(new Button(buttonElement));
            }
        }

        public int getWidth() {
            return bounds.width();
        }

        public int getHeight() {
            return bounds.height();
        }

        public int getLeft() {
            return bounds.left;
        }

        public int getTop() {
            return bounds.top;
        }

        public int getButtonCount() {
            return buttons.size();
        }

        /**
         * Resolves the button's defaultID to the asset with the same item id by linear search,
         * returning null when no asset matches; an index outside the button list throws from
         * List.get.
         */
        public OverlayAsset getButtonSlide(int index) {
            String defaultId = buttons.get(index).getDefaultId();
            for (OverlayAsset asset : getAssets()) {
                if (asset.getItemId().equals(defaultId)) {
                    return asset;
                }
            }
            return null;
        }

        /**
         * With no buttons an empty Rect is returned; otherwise the button's own Rect instance is
         * handed out, so changes made by the caller alter the stored bounds.
         */
        public Rect getButtonBounds(int index) {
            Rect ret = new Rect();
            if (buttons != null && buttons.size() > 0) {
                ret = buttons.get(index).getBounds();
            }
            return ret;
        }

        /**
         * Returns the button's targetID, or an empty string when the layout has no buttons;
         * selectSlide treats the value nextSlide as an advance command.
         */
        public String getButtonTarget(int index) {
            String ret = "";
            if (buttons != null && buttons.size() > 0) {
                ret = buttons.get(index).getTargetId();
            }
            return ret;
        }

        private class Button {
            private final String targetId;
            private final String defaultId;
            private final String selectedId;
            private final boolean stopEnabled;
            private final Rect bounds;

            /**
             * DOM getAttribute yields an empty string for a missing attribute, so the three ids
             * are never null; bounds come from the first rectangle under the button.
             */
            private Button(Element buttonElement) {
                targetId = buttonElement.getAttribute("targetID");
                defaultId = buttonElement.getAttribute("defaultID");
                selectedId = buttonElement.getAttribute("selectedID");
                stopEnabled = XmlAttributes.getBooleanAttribute(buttonElement, "stopEnabled", false);
                Assertions.assertTrueWithMessage(!stopEnabled, "SlideShowOverlayButtonData: attribute stopEnabled is " + stopEnabled);

                Element rectElem = (Element) buttonElement.getElementsByTagName("rectangle").item(0);
                bounds = XmlAttributes.getRect(rectElem);
            }

            private String getTargetId() {
                return targetId;
            }

            private String getDefaultId() {
                return defaultId;
            }

            private Rect getBounds() {
                return bounds;
            }
        }
    }

    /**
     * Acts on a tapped button: a nextSlide target steps the auto-advance sequence once, while any
     * other target records the button index as currentSlide and sends the asset with that item id
     * to the listeners, sending nothing when no asset matches.
     */
    public synchronized void selectSlide(int index, boolean landscape) {
        final String targetId = getLayout(landscape).getButtonTarget(index);

        if (!targetId.equals("nextSlide")) {
            currentSlide = index;
            OverlayAsset slide = findSlide(targetId);
            if (slide != null) {
                notifyListeners(slide);
            }
        } else {
            advanceSlide(landscape);
        }
    }

    /**
     * Calls each listener on the calling thread, which is the timer thread during auto-advance.
     */
    private void notifyListeners(OverlayAsset slide) {
        for (UriCallback callback : listeners) {
            callback.onUriResult(slide.getUri(), slide.getType());
        }
    }

    private OverlayAsset findSlide(String targetId) {
        for (OverlayAsset asset : getAssets()) {
            if (asset.getItemId().equals(targetId)) {
                return asset;
            }
        }
        return null;
    }

    public synchronized void addListener(SlideshowOverlayView slideShowOverlayDataContainerView) {
        listeners.add(slideShowOverlayDataContainerView);
    }

    public synchronized void removeListener(SlideshowOverlayView slideShowOverlayDataContainerView) {
        listeners.remove(slideShowOverlayDataContainerView);
    }

    public synchronized int getCurrentSlide() {
        return currentSlide;
    }

    /**
     * Runs the superclass state handling first, then the timer: active and visible content with
     * autoStart gets a timer if none exists, ContentVisible pauses it keeping the current
     * position, and ContentInvisible stops it and rewinds to the first slide and first pass; other
     * states leave the timer alone.
     */
    @Override
    public synchronized void applyContentState(Folio.ContentState state, boolean landscape) {
        super.applyContentState(state, landscape);

        if (state == Folio.ContentState.ContentActive && getVisibility() == View.VISIBLE) {
            if (isAutoStart() && timer == null) {
                startTimer(landscape);
            }
        } else if (state == Folio.ContentState.ContentVisible) {
            stopTimer();
        } else if (state == Folio.ContentState.ContentInvisible) {
            stopTimer();
            currentSlide = 0;
            loopIteration = 0;
        }
    }

    /**
     * The field is cleared even when already null, so a later ContentActive call can schedule
     * again.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Schedules repeated advances on a new Timer: the first after autoStartDelay seconds, then one
     * every autoStartDelay plus autoTransitionDuration seconds; a delay of 2.0 and a duration of
     * 0.5 give 2000 ms, then 2500 ms between slides.
     */
    private void startTimer(boolean landscape) {
        // create a new timer task that will trigger the slide advance
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                advanceSlide(landscape);
            }
        };
        // schedule a recurrent task that advances the slides
        long delay = (long) (getAutoStartDelay() * 1000.0);
        long period = (long) ((getAutoStartDelay() + getAutoTransitionDuration()) * 1000.0);
        // Both values at 0 give a period of 0, which Timer.schedule rejects, so no timer is
        // created and timer stays null; a later ContentActive call will try again.
        if (period <= 0) {
            return;
        }
        timer = new Timer();
        timer.schedule(task, delay, period);
    }

    /*
     * Advance one slide forward
     */
    private synchronized void advanceSlide(boolean landscape) {
        // get an ordered slides list based on orientation and autotransistion order
        List<OverlayAsset> slides = getSlidesByFlag(landscape);
        // getSlidesByFlag builds a fresh list on every call, so reversing it leaves the overlay's
        // own asset list in its stored order.
        if (isReverseImageOrder()) {
            Collections.reverse(slides);
        }

        // advance to the next slide and take action if we have reached the end
        // of the slides we stop the timer
        if (loopIteration != getLoopCount()) {
            // The pass counter stops playback once it equals loopCount: with 3 slides and
            // loopCount 2, ticks show slides 0,1,2,0,1,2 and the seventh tick cancels the timer.
            // With loopCount 0 the first tick stops without showing anything, and a negative
            // loopCount is never reached, so the slides cycle until the timer is stopped
            // elsewhere.
            notifyListeners(slides.get(currentSlide));
            currentSlide++;
            if (currentSlide == slides.size()) {
                // we have reached the end of the slide advance back to the first one
                currentSlide = 0;
                ++loopIteration;
            }
        } else {
            // we have finished going through all the iterations of the slides
            stopTimer();
        }
    }

    // return only slides that belong to the provided orientation
    private List<OverlayAsset> getSlidesByFlag(boolean landscape) {
        // Keeps the assets' stored order and selects by each asset's landscape flag, so an
        // orientation with no assets yields an empty list.
        List<OverlayAsset> slides = new ArrayList<>();
        for (OverlayAsset asset : getAssets()) {
            if (asset.isLandscape() == landscape) {
                slides.add(asset);
            }
        }
        return slides;
    }
}
