/*
 * Holds a video overlay's settings: a video URI plus flags for in-context playback, default
 * controls, hiding when finished and allowing pause. One constructor reads them from the XML
 * element, resolving videoUrl through the parent's content stack; the other takes them directly
 * and also sets the inherited type, autoStart and autoStartDelay fields.
 */
package com.ralsavia.folioreader.overlay;

import android.net.Uri;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

public class VideoOverlayData extends Overlay {

    private Uri videoUri;
    private boolean playInContext;
    private boolean showControls;
    private boolean hideWhenFinished;
    private boolean allowPause;

    public VideoOverlayData(FolioItem parent, Element dataElem) {
        super(parent, dataElem);

        // string - video url - default null
        String videoUrl = XmlAttributes.getString(dataElem, "videoUrl", null, true);
        // The videoUrl child defaults to null when absent and is passed to resolveUri as it is.
        videoUri = parent.getContentStack().resolveUri(videoUrl, false);

        // boolean - play in context - default true - optional
        playInContext = XmlAttributes.getBooleanChild(dataElem, "playInContext", true, true);

        // boolean - show controls by default - default false - optional
        showControls = XmlAttributes.getBooleanChild(dataElem, "showControlsByDefault", false, true);

        // boolean - hide when finished playing - default true - optional
        hideWhenFinished = XmlAttributes.getBooleanChild(dataElem, "hideWhenFinishedPlaying", true, true);

        // boolean - allow pause - default true - optional
        allowPause = XmlAttributes.getBooleanChild(dataElem, "allowPause", true, true);
    }

    public VideoOverlayData(FolioItem parent, Element dataElem,
                            Uri videoUri, boolean playInContext, boolean showControls,
                            boolean hideWhenFinished, boolean allowPause,
                            boolean autostart, float autoStartDelay
    ) {
        super(parent, dataElem);

        // Assigned after super(), so these values replace any the superclass set from the element.
        type = "video";
        this.videoUri = videoUri;
        this.playInContext = playInContext;
        this.showControls = showControls;
        this.hideWhenFinished = hideWhenFinished;
        this.allowPause = allowPause;
        this.autoStart = autostart;
        this.autoStartDelay = autoStartDelay;
    }

    public Uri getVideoUri() {
        return videoUri;
    }

    public boolean isPlayInContext() {
        return playInContext;
    }

    public boolean isShowControls() {
        return showControls;
    }

    public boolean isHideWhenFinished() {
        return hideWhenFinished;
    }

    public boolean isAllowPause() {
        return allowPause;
    }

    /**
     * Delegates to the superclass and reports the event as handled whatever that returns; the
     * listener is left entirely to the superclass.
     */
    @Override
    public boolean handleEvent(String attribute, String value, TaskListener<Object> listener) {
        super.handleEvent(attribute, value, listener);
        return true;
    }

}
