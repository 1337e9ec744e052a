package ralsavia.com.analytics.tracking;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the analytics providers. The AnalyticsManager hands each app event to every provider
 * through the methods below, which pass it on to the hooks of
 * {@link com.ralsavia.reader.analytics.listener.AnalyticsListener} that report it (each provider
 * overrides the hooks of its own service).
 */
public abstract class AnalyticsListener extends com.ralsavia.reader.analytics.listener.AnalyticsListener {

    // activity lifecycle

    /** An activity was created. */
    public void onActivityCreated(Activity activity) {
    }

    /** An activity went away. */
    public void onActivityDestroyed(Activity activity) {
    }

    /** An activity came to the foreground. */
    public void onActivityForeground(Activity activity) {
        // Each foreground opens a session and each background closes it, so sessions follow
        // activity visibility.
        onActivityResumed(activity);
        startSession(activity);
    }

    /** An activity left the foreground. */
    public void onActivityBackground(Activity activity) {
        // Ends the session that onActivityForeground started.
        onActivityPaused(activity);
        endSession(activity);
    }

    /** The app was installed (first start). */
    public void onAppFirstInstall() {
        trackAppFirstInstall();
    }

    public void onScreenView(String category, FragmentActivity activity) {
        trackScreenView(category, activity);
    }

    // events

    /** A generic event with a value. */
    public void onEvent(String name, String value) {
        // One event goes to three hooks, one per reporting style; a provider reports it through
        // the ones it overrides.
        trackEvent(name, value);
        logEvent(name, value);
        trackSimpleEvent(name, value);
    }

    /** An event with its parameters as objects. */
    public void onEventWithParameters(String eventName, Map<String, Object> parameters) {
        trackAction(eventName, parameters);
        trackEventWithObjects(eventName, parameters);
    }

    /** An event named by a tracking link, with the rest of the link. */
    public void onLinkEvent(String eventName, String params) {
        trackNamedEvent(eventName, params);
    }

    /** A labelled event with a number. */
    public void onLabelledEvent(String action, String label, int value) {
        // The label and number go as a JSON string; e.g. ("save", "cover", 3) gives
        // {"label":"cover","value":"3"}, the number as text.
        trackEvent(action, jsonOf("label", label, "value", String.valueOf(value)));
        logEvent(action, label);
    }

    /** A counted event of a category. */
    public void onCountedEvent(String category, String action, int value) {
        // The category is the event name here, and the action goes into the JSON; e.g. ("menu",
        // "open", 2) gives {"action":"open","value":"2"}.
        trackEvent(category, jsonOf("action", action, "value", String.valueOf(value)));
        logEvent(category, action);
    }

    public void onHtml5Overlay(String guid, String version, String overlayId) {
        trackHtml5Overlay(guid, version, overlayId);
    }

    public void onPdfSearch(String guid, String version, String searchTerm) {
        trackPdfSearch(guid, version, searchTerm);
    }

    public void onNewsstandSearch(String searchTerm) {
        trackNewsstandSearch(searchTerm);
    }

    public void onBookmarkSaved(String guid, String version, int pageNumber) {
        trackBookmarkSaved(guid, version, pageNumber);
    }

    /** A feed item was shown. */
    public void onFeedItemView(String title, String url) {
        // These hooks take the url first and the title second, the reverse of this method.
        trackFeedItemView(url, title);
    }

    /** A feed item was shared. */
    public void onFeedItemShare(String title, String url) {
        // Same swap as onFeedItemView: url first, then title.
        trackFeedItemShare(url, title);
    }

    /** The device id changed. */
    public void onDeviceIdChanged(String changeType, String deviceId) {
        trackDeviceIdChanged(changeType, deviceId);
    }

    /** An event of a channel. */
    public void onChannelEvent(String action, String channel) {
        trackEvent(action, jsonOf("channel", channel));
        logEvent(action, channel);
    }

    // issues and pages

    /** The download of an issue started. */
    public void onIssueDownloadStarted(PPIssue issue) {
        markIssueDownloading(issue);
        logDownload(issue);
    }

    /** The download of an issue completed. */
    public void onIssueDownloadCompleted(PPIssue issue, int size, String source) {
        trackIssueDownloadCompleted(issue, size, source);
        // Completion reaches two hooks, trackIssueDownloadCompleted and onIssueDownloaded, with
        // the same size and source.
        onIssueDownloaded(issue, size, source);
    }

    /** The download of an issue stopped before its end. */
    public void onIssueDownloadCanceled(PPIssue issue, int size, String source) {
        trackIssueDownloadCanceled(issue, size, source);
    }

    /** The download of an issue failed. */
    public void onIssueDownloadFailed(PPIssue issue, String message, String type) {
        trackIssueDownloadFailed(issue, message, type);
    }

    /** A page of an issue is shown. */
    public void onPageReadStart(PPIssue issue, int pageNumber, String title) {
        // Four hooks for the same page start. onPageReadEnd closes the reads opened by the first
        // two.
        startIssueRead(issue, pageNumber, title);
        startPageReading(issue, pageNumber, title);
        logPageRead(issue, pageNumber, title);
        trackPage(issue, pageNumber, title);
    }

    /** A page of an issue is left. */
    public void onPageReadEnd(PPIssue issue, int pageNumber) {
        // Closes what startIssueRead and startPageReading opened in onPageReadStart; pass the same
        // issue and page.
        endIssueRead(issue, pageNumber);
        endPageReading(issue, pageNumber);
    }

    /** Content of an issue (an article, a video, a gallery...) was opened. */
    public void onContentOpened(PPIssue issue, String contentType, String contentUrl, String contentName) {
        trackArticleOpen(issue, contentType, contentUrl, contentName);
        trackFeature(issue, contentType, contentUrl, contentName);
        logMediaEvent(issue, contentType, contentUrl, contentName);
    }

    public void trackIssueOpened(PPIssue issue, String section, String secSection, String date, int pagesViewed) {
        // Section and secSection take the content type and url slots, and the page count goes as
        // text in the name slot.
        trackFeature(issue, section, secSection, String.valueOf(pagesViewed));
    }

    public void onTextToSpeech(PPIssue issue, int pageNumber) {
        trackTextToSpeech(issue, pageNumber);
        trackTts(issue, pageNumber);
    }

    public void onCopy(PPIssue issue, int pageNumber) {
        trackCopy(issue, pageNumber);
    }

    public void onHighlight(PPIssue issue, int pageNumber) {
        trackHighlight(issue, pageNumber);
    }

    public void onNote(PPIssue issue, int pageNumber) {
        trackNote(issue, pageNumber);
    }

    // products, purchases and accounts

    public void onSubscriptionView(List<Product> products) {
        trackSubscriptionView(products);
    }

    public void onProductView(String productId, String issueName, String productType, String fileName) {
        trackProductView(productId, issueName, productType, fileName);
    }

    public void onProductAdd(String productId, String productTitle, String productType, String price,
                                 String currency, String fileName) {
        trackProductAdd(productId, productTitle, productType, price, currency, fileName);
    }

    public void onSubscriptionAdd(String productId, String productTitle, String productType, String price,
                                 String currency) {
        trackSubscriptionAdd(productId, productTitle, productType, price, currency);
    }

    /** A single issue was bought. */
    public void onPurchaseConfirm(String productId, String productTitle, String productType, String price,
                                 String currency, String transactionId, String fileName) {
        trackPurchaseConfirm(productId, productTitle, productType, price, currency, transactionId, fileName);
        // trackCompletedPurchase has its own order: product id, currency, title, transaction id,
        // type, product id again, then price.
        trackCompletedPurchase(productId, currency, productTitle, transactionId, productType, productId, price);
    }

    /** A subscription was bought. */
    public void onSubscriptionConfirm(String productId, String productTitle, String productType, String price,
                                 String currency, String transactionId) {
        trackSubscriptionConfirm(productId, productTitle, productType, price, currency, transactionId);
        // Same order as for a single issue, but called without the price.
        trackCompletedPurchase(productId, currency, productTitle, transactionId, productType, productId);
    }

    /** An article of the web newsstand was read. */
    public void onArticleRead(String eventName, String articleUrl, String articleTitle, String source) {
        // The article fields go as JSON; the log and simple-event hooks get only the title.
        trackEvent(eventName, jsonOf("url", articleUrl, "title", articleTitle, "source", source));
        logEvent(eventName, articleTitle);
        trackSimpleEvent(eventName, articleTitle);
    }

    /** A store transaction failed. */
    public void onTransactionFail(String productId, String errorMessage) {
        trackTransactionFail(productId, errorMessage);
    }

    /** A coupon was redeemed, or not. */
    public void onCouponRedeem(boolean success, String couponCode) {
        trackRedeemCoupon(success, couponCode);
        trackCouponRedeem(success, couponCode);
    }

    /** The account changed (login, logout, sync). */
    public void onAccountStatus(AppAccountList accountList) {
        // Every account change reaches both hooks with the full account list.
        trackSSOStatusUser(accountList);
        trackLogin(accountList);
    }

    // advertising

    /** An ad is shown. */
    public void onAdView(String adType, String adUrl) {
        // startAdView takes the url first, while startAdvView and logAdView take the type first.
        startAdView(adUrl, adType);
        startAdvView(adType, adUrl);
        logAdView(adType, adUrl);
    }

    /** An ad failed to load. */
    public void onAdError(String adType, String adUrl) {
        // trackAdError takes the url first, and logAdError the type first.
        trackAdError(adUrl, adType);
        logAdError(adType, adUrl);
    }

    /** An ad is no longer shown. */
    public void onAdViewEnd(String adType, String adUrl) {
        // The impression is reported when the ad goes away; endAdvView closes what startAdvView
        // opened.
        trackAdImpression(adUrl, adType);
        endAdvView(adType, adUrl);
    }

    /** An ad (or a newsstand banner) was clicked. */
    public void onAdClick(String adType, String adUrl) {
        // trackAdClick takes the url first, and the other two hooks the type first.
        trackAdClick(adUrl, adType);
        trackAdvClick(adType, adUrl);
        logAdClick(adType, adUrl);
    }

    /** An ad was shown for the given time. */
    public void onAdImpressionDuration(String category, String message, String duration) {
        trackAdImpressionDuration(category, message, duration);
    }

    // helpers for the providers

    /**
     * @return the id of the block (the edition) the issue belongs to, from its metadata
     */
    protected String getBlockId(PPIssue issue) {
        // A null issue, or one without blockId metadata, gives an empty string, never null.
        String blockId = issue != null ? issue.getMetadata("blockId") : null;
        return blockId != null ? blockId : "";
    }

    /**
     * @return the kind of issue, for the reports: "featured" or "issue"
     */
    protected String getIssueType(PPIssue issue) {
        // A null issue counts as a plain issue.
        return issue != null && issue.isFeatured() ? "featured" : "issue";
    }

    /**
     * @return the mobile services the app is built with (the mobile_services label)
     */
    protected String getMobileServices() {
        // When getInstance gives null or something that is not a Context, this returns an empty
        // string.
        Object host = PPApplication.getInstance();
        return host instanceof Context ? ((Context) host).getString(R.string.mobile_services) : "";
    }

    private static String jsonOf(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Reads key-value pairs; an odd last key has no value and is dropped. E.g. ("a", "1",
            // "b") gives {"a":"1"}, and a null value leaves its key out.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A null key throws, and then the whole result is "{}", not a partial object.
            return "{}";
        }
        return json.toString();
    }
}
