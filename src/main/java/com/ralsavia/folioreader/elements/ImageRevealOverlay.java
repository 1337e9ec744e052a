/*
 * Overlay data for an image reveal widget, taking its background and overlay image locations from
 * the widget configuration after the base overlay is built.
 */
package com.ralsavia.folioreader.elements;

import android.net.Uri;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.reader.util.logging.Assertions;

import org.w3c.dom.Element;

public class ImageRevealOverlay extends WidgetOverlay {

    private final Uri backgroundUri;
    private final Uri overlayUri;

    public ImageRevealOverlay(FolioItem parent, Element overlayElement, WidgetConfiguration config) {
        super(parent, overlayElement, config);
        // Both files are looked up by configuration key, and the assertions require each key to
        // resolve to a Uri.
        backgroundUri = config.getFileUri("backgroundImage");
        Assertions.assertTrue(backgroundUri != null);
        overlayUri = config.getFileUri("overlayImage");
        Assertions.assertTrue(overlayUri != null);
    }

    public Uri getBackgroundUri() {
        return backgroundUri;
    }

    public Uri getOverlayUri() {
        return overlayUri;
    }

}
