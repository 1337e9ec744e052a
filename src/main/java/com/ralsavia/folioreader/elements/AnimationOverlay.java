package com.ralsavia.folioreader.elements;

import android.net.Uri;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.overlay.Overlay;

import org.w3c.dom.Element;

public class AnimationOverlay extends Overlay {

    private final Uri imageUri;
    private final WidgetConfiguration widget;


    public AnimationOverlay(FolioItem parent, Element overlayElement, WidgetConfiguration widget) {
        super(parent, overlayElement);
        imageUri = widget.getFileUri("imageSrc");
        this.widget = widget;
    }

    public Uri getImageUri() {
        return imageUri;
    }


    /**
     * Delay - secondi di ritardo prima di fare partire l’animazione
     */
    public double getDelay() {
        return widget.getNumberValue("delay", 0);

    }

    /**
     * Duration - secondi di esecuzione animazione
     */
    public double getDuration() {
        return widget.getNumberValue("duration", 0.3);
    }

    /**
     * Repeat - quante volte deve essere fatta girare l’animazione
     */
    public int getRepeatCount() {
        return (int) widget.getNumberValue("repeat", 1);
    }

    /**
     * Loop - valore del flag "loop"
     */
    public boolean isLoop() {
        return widget.getFlagValue("loop", false);
    }


    /**
     * Effetto - primo id della lista "effect", stringa vuota se assente
     */
    public String getEffect() {

        String result = "";
        try {
            result = (widget.getListProperty("effect").getValues().keySet().iterator().next());
        } catch (Exception e) { }
        return result;
    }


    /**
     * Easing - primo id della lista "easing", null se assente
     */
    public String getEasing() {
        try {
            return (widget.getListProperty("easing").getValues().keySet().iterator().next());
        } catch (Exception e) {
            return null;
        }
    }
}
