/*
 * Chooses the overlay implementation for a widget element. It always builds a web view overlay
 * first, then loads the widget's config.xml next to that overlay's URI and returns a native
 * overlay when the config matches a known widget kind. The web view overlay is returned when no
 * config loads, no rule matches or a step throws.
 */
package com.ralsavia.folioreader.elements;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.overlay.VideoOverlayData;
import com.ralsavia.folioreader.overlay.WebViewOverlayData;

import org.w3c.dom.Element;

public class WidgetOverlay extends Overlay {

    private final WidgetConfiguration config;
    private final String widgetId;

    public WidgetOverlay(FolioItem parent, Element overlayElement, WidgetConfiguration config) {
        super(parent, overlayElement);
        this.widgetId = "widget";
        this.config = config;
    }

    /**
     * Every instance reports the type "widget", whatever widget kind it was built for.
     */
    @Override
    public String getType() {
        return widgetId;
    }


    public static Overlay createWidgetOverlay(FolioItem parent, Element overlayElement) {
        
        // Built before the try so it exists as the result on every failure path.
        WebViewOverlayData fallBack = new WebViewOverlayData(parent, overlayElement);

        try {
            // Html overlay
            WidgetConfiguration config = WidgetConfiguration.load(parent, fallBack.getWebViewUri());
            if (config == null) {
                Log.d("Ralsavia", String.format("OverlayData.CreateWidgetOverlay - widget does not contain a standard configuration and can't be replaced, url: %s", fallBack.getWebViewUri()));
                return fallBack;
            }


            // A video file property wins over every description check below.
            Uri videoUri = config.getFileUri("video");
            if (videoUri != null) {
                config.getListValue("showControls", "true");
                return new VideoOverlayData(parent, overlayElement, videoUri,
                        true,true,true,true,false, 0.0F);

            } else if (config.getDescription().contains("Image reveal") &&
                       config.getFileUri("backgroundImage") != null &&
                       config.getFileUri("overlayImage") != null) {


                // Description checks are case-sensitive substring matches taken in order, so a
                // description containing both "Animation" and "Slideshow" gives an animation
                // overlay; image reveal also needs both image files, and YouTube a "code" string
                // property.
                return new ImageRevealOverlay(parent, overlayElement, config);
            } else if (config.getDescription().contains("YouTube Widget") && config.getStringProperty("code") != null) {


                return new IframeElement(parent, overlayElement, config);

            }  else if (config.getDescription().contains("Animation")) {


                return new AnimationOverlay(parent, overlayElement, config);

            } else if (config.getDescription().contains("Slideshow")) {

                return new SlideshowOverlay(parent, overlayElement);
            }

        } catch (Exception ex) {
            Log.w("Ralsavia", "OverlayData.CreateWidgetOverlay - ", ex);
        }
        return fallBack;
    }

}
