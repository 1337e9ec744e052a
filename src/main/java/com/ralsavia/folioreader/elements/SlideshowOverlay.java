/*
 * Slideshow overlay that adds nothing of its own; construction and behaviour come from
 * WebViewOverlayData.
 */
package com.ralsavia.folioreader.elements;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.overlay.WebViewOverlayData;

import org.w3c.dom.Element;

public class SlideshowOverlay extends WebViewOverlayData {


    public SlideshowOverlay(FolioItem parent, Element overlayElement) {
        super(parent, overlayElement);
    }

}
