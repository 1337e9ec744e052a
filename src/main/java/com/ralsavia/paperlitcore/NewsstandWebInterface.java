/*
 * Bridges a WebView page and native code in both directions. Page scripts call the
 * JavaScript-exposed methods to log messages, store JSON in SharedPreferences under a file name,
 * ask for it back, or report ad and article events. Those events arrive as Base64 text holding
 * UTF-8 JSON, which Gson turns into models passed to the analytics tracker. Native callers push
 * data and notifications the other way through the load*, updateHistory and notifyOffline methods.
 * Every call into the page goes through evaluateScript, with each argument escaped by
 * escapeJsString so it stays inside a single-quoted literal.
 */
package com.ralsavia.paperlitcore;

import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ralsavia.paperlitcore.model.HomeAdvInteraction;
import com.ralsavia.paperlitcore.model.HomeArticleInteraction;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.util.ServiceLocator;
import com.ralsavia.reader.util.logging.Logger;

import java.nio.charset.StandardCharsets;

public final class NewsstandWebInterface {
    /**
     * Must be set before any tracking method runs, because those methods dereference it without a
     * null check.
     */
    public AnalyticsTracker analytics;
    private Gson gson;
    private final SharedPreferences preferences;
    private final WebView webView;

    public NewsstandWebInterface(SharedPreferences preferences, WebView webView) {
        this.preferences = preferences;
        this.webView = webView;

        this.gson = new Gson();
        // Called last, so both stored fields and the Gson instance are already assigned when the
        // instance is handed over.
        ServiceLocator.visit(this);
    }

    public static final WebView getWebView(NewsstandWebInterface webInterface) {
        return webInterface.webView;
    }

    /**
     * WebView calls JavaScript-interface methods on its own background thread, not the UI thread.
     */
    @JavascriptInterface
    public final void postMessage(String msg) {
        Logger.debug("NewsstandWebJSInterface - postMessage1: " + msg);
    }

    @JavascriptInterface
    public final void saveJsonToCache(String fileName, String jsonString) {
        // apply() writes asynchronously, and a later save under the same fileName replaces the
        // earlier value.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fileName, jsonString);
        editor.apply();

        Logger.debug("NewsstandWebJSInterface - saveJsonToCache: fileName= " + fileName + " - jsonString=  " + jsonString);
    }

    @JavascriptInterface
    public final void requestJsonFromCache(String fileName, String cacheRequestType) {
        // The "" default sends a missing key to the offline branch, and a stored empty string is
        // treated the same way.
        String cachedJson = preferences.getString(fileName, "");

        if (cachedJson != null && !cachedJson.isEmpty()) {
            loadCachedJson(cachedJson, cacheRequestType, fileName);

        } else {
            showOfflineMessage(cacheRequestType);
        }
    }

    @JavascriptInterface
    public final void trackTemplate6AdvImpression(String jsonString) {
        // Bad Base64 or malformed JSON throws here; an empty decoded document makes Gson return
        // null, so nothing is tracked.
        byte[] data = Base64.decode(jsonString, Base64.DEFAULT);

        String text = new String(data, StandardCharsets.UTF_8);

        HomeAdvInteraction trackingModel = gson.fromJson(text, HomeAdvInteraction.class);
        if (trackingModel != null) {
            AnalyticsTracker analyticsTracker = analytics;
            analyticsTracker.trackAdImpressionDuration(trackingModel.getType(), trackingModel.getUrl(), trackingModel.getDurationMs());
        }

    }

    @JavascriptInterface
    public final void trackTemplate6AdvClick(String jsonString) {
        byte[] data = Base64.decode(jsonString, Base64.DEFAULT);

        String text = new String(data, StandardCharsets.UTF_8);

        HomeAdvInteraction trackingModel = gson.fromJson(text, HomeAdvInteraction.class);
        if (trackingModel != null) {
            AnalyticsTracker analyticsTracker = analytics;
            analyticsTracker.trackAdClick(trackingModel.getType(), trackingModel.getUrl());
        }

    }

    @JavascriptInterface
    public final void trackReadFeaturedArticle(String jsonString) {
        byte[] data = Base64.decode(jsonString, Base64.DEFAULT);

        String text = new String(data, StandardCharsets.UTF_8);

        HomeArticleInteraction trackingModel = gson.fromJson(text, HomeArticleInteraction.class);
        if (trackingModel != null) {
            // An event name of exactly "Featured Article" gives "featuredArticleRead"; any other
            // value, or null, gives "articleRead".
            String  eventName = trackingModel.getEventName() != null && isFeaturedArticle(trackingModel.getEventName()) ? "featuredArticleRead" : "articleRead";

            AnalyticsTracker analyticsTracker = analytics;
            analyticsTracker.trackArticleRead(eventName, trackingModel.getUrl(), trackingModel.getTitle(), trackingModel.getPublicationName());
        }
    }

    @JavascriptInterface
    public final void trackReadMediaArticle(String jsonString) {

        byte[] data = Base64.decode(jsonString, Base64.DEFAULT);

        String text = new String(data, StandardCharsets.UTF_8);

        HomeArticleInteraction trackingModel = gson.fromJson(text, HomeArticleInteraction.class);
        if (trackingModel != null) {

            AnalyticsTracker analyticsTracker = analytics;
            // The event name from the page is passed through unchanged, with no featured-article
            // mapping.
            analyticsTracker.trackArticleRead(trackingModel.getEventName(), trackingModel.getUrl(), trackingModel.getTitle(), trackingModel.getPublicationName());
        }
    }

    public final void loadArticle(String encodedData) {
        evaluateScript("loadArticleFromNative('" + escapeJsString(encodedData) + "')");

        Logger.debug("NewsstandWebJSInterface - loadArticleFromNative(): " + encodedData);
    }

    public final void loadFeed(String encodedData) {
        evaluateScript("loadFeedFromNative('" + escapeJsString(encodedData) + "')");

        Logger.debug("NewsstandWebJSInterface - loadFeedFromNative(): " + encodedData);
    }

    public final void loadMedia(String encodedData) {
        evaluateScript("loadMediaFromNative('" + escapeJsString(encodedData) + "')");

        Logger.debug("NewsstandWebJSInterface - loadMediaFromNative(): " + encodedData);
    }

    private final void showOfflineMessage(String cacheRequestType) {
        // The message comes from the app's string resources, so the page shows localized text.
        String offlineMessage = webView.getContext().getString(R.string.sp_offline_mesage);

        evaluateScript("noJsonToLoad('" + escapeJsString(offlineMessage) + "', '" + escapeJsString(cacheRequestType) + "')");

        Logger.debug("NewsstandWebJSInterface - requestJsonFromCache: noJsonToLoad");
    }

    /**
     * Returns its first argument unchanged; the only caller ignores the result.
     */
    private final String loadCachedJson(String encodedJson, String cacheRequestType, String fileName) {

        evaluateScript("loadJsonFromCache('" + escapeJsString(encodedJson) + "','" + escapeJsString(cacheRequestType) + "', '" + escapeJsString(fileName) + "')");

        Logger.debug("NewsstandWebJSInterface - loadJsonFromCache: fileName = " + fileName + ", cacheRequestType = " + cacheRequestType + ", encodedJson = " + encodedJson);

        return encodedJson;
    }

    public final void updateHistory() {
        evaluateScript("updateHistory()");

        Logger.debug("NewsstandWebJSInterface - updateHistory()");
    }

    public final void notifyOffline() {
        evaluateScript("appIsOffline()");

        Logger.debug("NewsstandWebJSInterface - appIsOffline");
    }

    // Runs the given JavaScript on the WebView's thread
    private final void evaluateScript(final String script) {
        // Posting moves the script onto the UI thread, which the JavaScript-interface callers are
        // not on.
        webView.post(
                new Runnable() {
                    @Override
                    public final void run() {
                        // The javascript: scheme makes loadUrl run the script in the current page
                        // instead of navigating.
                        webView.loadUrl("javascript: " + script);
                    }
                }
        );
    }

    private final boolean isFeaturedArticle(String templateId) {
        return "Featured Article".equals(templateId);
    }

    // Encodes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c == '\u2028' || c == '\u2029' || c == 0x7f) {
                builder.append(String.format("\\u%04x", (int) c));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

}
