/*
 * Declares every tracking call the app makes: activity lifecycle hooks, issue downloads and page
 * reads, product and subscription purchases, ad views and errors, feed and content events, and
 * generic events keyed by category, action, label or a parameter map. Implementations receive raw
 * values only. The interface keeps no state and sets no order between calls, apart from the pairs
 * it names, such as the start and end of a page read.
 */
package com.ralsavia.reader.analytics;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

/**
 * The app's analytics: screens, issues, pages, purchases and events, sent on to the configured
 * trackers (implemented by {@link ralsavia.com.analytics.AnalyticsManager}).
 */
public interface AnalyticsTracker {

    /**
     * Takes one IssueViewCallbacks receiver for milestone notices; the signature takes a single
     * listener, not a collection.
     */
    void setListener(IssueViewCallbacks listener);

    /**
     * The four lifecycle hooks take the Activity itself, while trackScreenView below takes a
     * FragmentActivity together with a category and an action.
     */
    void trackActivityCreated(Activity activity);

    void trackActivityDestroyed(Activity activity);

    void trackActivityResumed(Activity activity);

    void trackActivityPaused(Activity activity);

    void trackEvent(String category, String action);

    void trackEventByKey(String category, String label);

    void trackIssueDownloadStarted(PPIssue issue);

    void trackIssueDownloadCanceled(PPIssue issue, int size, String source);

    /**
     * The start of a page read carries the page title, while the matching end carries only the
     * issue and page number, so these two values are all the pair shares.
     */
    void trackPageReadStart(PPIssue issue, int pageNumber, String title);

    void trackPageReadEnd(PPIssue issue, int pageNum);

    void trackContentOpened(PPIssue issue, String contentType, String contentUrl, String contentName);

    void trackTransactionFail(String productId, String errorMessage);

    void trackLinkEvent(String uri);

    void trackAdView(String adType, String adUrl);

    void trackAdError(String adType, String adUrl);

    void trackAdViewEnd(String adType, String adUrl);

    void trackFeedItemView(String title, String url);

    /**
     * Completed and canceled downloads report a size and a source; a failed download reports a
     * message and a type instead.
     */
    void trackIssueDownloadCompleted(PPIssue issue, int size, String source);

    void trackIssueDownloadFailed(PPIssue issue, String message, String type);

    void trackProductView(String productId, String issueName, String productType, String fileName);

    void trackSubscriptionView(List<Product> products);

    /**
     * The product variants of view, add and confirm carry a file name that the subscription
     * variants lack.
     */
    void trackProductAdd(String productId, String productTitle, String productType, String price, String currency, String fileName);

    void trackSubscriptionAdd(String productId, String productTitle, String productType, String price, String currency);

    void trackPurchaseConfirm(String productId, String productTitle, String price, String currency, String transactionId, String fileName);

    void trackSubscriptionConfirm(String productId, String productTitle, String price, String currency, String transactionId);

    /**
     * A free-form event whose parameter values are typed as Object, so any value type can be
     * passed.
     */
    void trackEventWithParameters(String eventName, Map<String, Object> parameters);

    /**
     * pagesViewed is passed as an int count next to the section, secondary section and date
     * strings.
     */
    void trackIssueOpened(PPIssue issue, String section, String secSection, String date, int pagesViewed);

    void trackLabelledEvent(String action, String label, int value);

    void trackCountedEvent(String category, String action, int value);

    void trackFeedItemShare(String title, String url);

    void trackHtml5Overlay(String guid, String version, String overlayId);

    void trackNewsstandSearch(String searchTerm);

    void trackBookmarkSaved(String guid, String version, int pageNumber);

    void trackPdfSearch(String guid, String version, String searchTerm);

    void trackDeviceIdChanged(String key, String value);

    void trackAccountStatus(AppAccountList appAccountList);

    void trackScreenView(String category, String action, FragmentActivity fragmentActivity);

    void trackAdClick(String adType, String adUrl);

    void trackCouponRedeem(boolean success, String couponCode);

    void trackTextToSpeech(PPIssue issue, int pageNumber);

    void trackCopy(PPIssue issue, int pageNumber);

    void trackHighlight(PPIssue issue, int pageNumber);

    void trackNote(PPIssue issue, int pageNumber);

    /**
     * Unlike the int counts used elsewhere in this interface, the impression duration is passed as
     * a String.
     */
    void trackAdImpressionDuration(String adType, String adUrl, String duration);

    void trackChannelEvent(String action, String channel);

    void trackArticleRead(String eventName, String articleUrl, String articleTitle, String source);
}
