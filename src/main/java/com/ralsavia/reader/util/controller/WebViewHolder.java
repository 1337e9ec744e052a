/*
 * Holds a WebView together with the playback controller assigned to it, starting with a
 * VoidController built around this holder until setController replaces it.
 */
package com.ralsavia.reader.util.controller;

import android.webkit.WebView;

import com.ralsavia.reader.model.playback.ControllerOwner;
import com.ralsavia.reader.model.playback.PlaybackController;
import com.ralsavia.reader.model.playback.VoidController;

public class WebViewHolder implements ControllerOwner {
    private PlaybackController listener = new VoidController(this);
    private WebView webView;

    public WebViewHolder(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void setController(PlaybackController listener) {
        this.listener = listener;
    }
}
