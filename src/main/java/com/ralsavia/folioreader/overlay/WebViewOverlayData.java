/*
 * Holds a web view overlay's settings: a page URL resolved two ways, and flags for transparent
 * background, user interaction, scaling, soft bottom and trusted content. The constructor reads
 * the URL, resolves it into resourceUri and webViewUri, reads the flags, and then calls
 * transformWebUrl, which works from webViewUri. Only webViewUri and the transparency flag have
 * getters, and handleEvent reports every event as handled.
 */
package com.ralsavia.folioreader.overlay;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Element;

public class WebViewOverlayData extends Overlay {
    private Uri resourceUri;
    private Uri webViewUri;
    private boolean useTransparentBackground;
    private boolean userInteractionEnabled;
    private boolean scaleContentToFit;
    private boolean hasSoftBottom;
    private boolean trustedContent;

    public WebViewOverlayData(FolioItem parent, Element dataElem) {
        super(parent, dataElem);

        // The attribute names and defaults are constant fields, initialised before this body runs
        // even though they are declared after the constructor.
        String url = XmlAttributes.getString(dataElem, webViewUrlAttr, (String) null, true);
        setUrl(url);
        useTransparentBackground = XmlAttributes.getBooleanChild(dataElem, transparentBackgroundAttr, transparentBackgroundDefault, true);
        userInteractionEnabled = XmlAttributes.getBooleanChild(dataElem, userInteractionAttr, userInteractionDefault, true);
        scaleContentToFit = XmlAttributes.getBooleanChild(dataElem, scaleContentAttr, scaleContentDefault, true);
        hasSoftBottom = XmlAttributes.getBooleanChild(dataElem, softBottomAttr, softBottomDefault, true);
        trustedContent = XmlAttributes.getBooleanChild(dataElem, trustedContentAttr, trustedContentDefault, true);

        // Must follow setUrl, since it reads webViewUri.
        transformWebUrl();
    }

    private final String webViewUrlAttr = "webViewUrl";
    private final String transparentBackgroundAttr = "useTransparentBackground";
    private final boolean transparentBackgroundDefault = false;

    private final String userInteractionAttr = "userInteractionEnabled";
    private final boolean userInteractionDefault = true;

    private final String scaleContentAttr = "scaleContentToFit";
    private final boolean scaleContentDefault = false;

    private final String softBottomAttr = "hasSoftBottom";
    private final boolean softBottomDefault = false;

    private final String trustedContentAttr = "isTrustedContent";
    private final boolean trustedContentDefault = false;

    /**
     * A blank url leaves both URIs null; otherwise the same string is resolved with true for
     * resourceUri and false for webViewUri.
     */
    private void setUrl(String url) {
        if (!XmlAttributes.isBlank(url)) {
            resourceUri = getContentStack().resolveUri(url, true);
            webViewUri = getContentStack().resolveUri(url, false);
        }
    }

    // places a placeholder gap.js beside a local web page
    private void transformWebUrl() {
        if (webViewUri == null) {
            return;
        }
        // The URI's string form is used as a file path, so only a URI that reads as an existing
        // local path leads to a write; /a/www/index.html writes /a/www/gap.js.
        File findGap = new File(webViewUri.toString());
        if (findGap.exists()) {
            String gapPath = findGap.getParent();
            try {
                InputStream is = new ByteArrayInputStream(" ".getBytes());
                RalsaviaUtilities.writeStreamToFile(is, gapPath + "/gap.js");
            } catch (IOException ioe) {
                Log.w("Ralsavia", "WebViewOverlayData.<init> - Exception copying the gap js to www directory: ", ioe);
            }
        }
    }

    public Uri getWebViewUri() {
        return webViewUri;
    }

    public boolean usesTransparentBackground() {
        return useTransparentBackground;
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
                Log.d("WebViewOverlayData",
                        "WebViewOverlayData.setAttributeSpecificForOverlay - Type of attribute\" "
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
