/*
 * Gives every analytics hook an empty default body, so a concrete service subclass overrides only
 * the events it reports and silently ignores the rest. The hooks are grouped by sessions and
 * screens, plain events, issues and pages, feeds, products and purchases, and advertising. Every
 * hook returns void except isTracking. The base holds no state, so it puts no order on the calls
 * and records nothing between them.
 */
package com.ralsavia.reader.analytics.listener;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;
import java.util.Map;

/**
 * Base of one analytics service (Flurry, Facebook, NetMetrix, Ralsavia, Webtrekk) that the
 * AnalyticsManager sends the app's events to. Each service overrides the hooks it reports;
 * the others do nothing.
 */
public abstract class AnalyticsListener {

    /**
     * @return whether this service reports events of the category
     */
    public boolean isTracking(String category) {
        // Returns true for every category, null included, so a service that does not override it
        // reports for all of them.
        return true;
    }

    // session and screens

    public void startSession(Activity activity) {
    }

    /**
     * The base keeps nothing between startSession and endSession, so a service that measures
     * session length must store the start time itself.
     */
    public void endSession(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void trackScreenView(String view, FragmentActivity activitySource) {
    }

    public void trackAppFirstInstall() {
    }

    public void trackDeviceIdChanged(String changeType, String deviceId) {
    }

    // events

    public void trackEvent(String name, String value) {
    }

    /**
     * Has the same argument shape as trackEvent, but neither forwards to the other, so a service
     * must override each name it wants to receive.
     */
    public void logEvent(String eventName, String eventValue) {
    }

    public void trackSimpleEvent(String eventType, String label) {
    }

    public void trackNamedEvent(String eventType, String category) {
    }

    public void trackAction(String event, Map<String, Object> params) {
    }

    public void trackEventWithObjects(String eventName, Map<String, Object> params) {
    }

    // issues and pages

    public void markIssueDownloading(PPIssue issue) {
    }

    public void logDownload(PPIssue issue) {
    }

    public void trackIssueDownloadCompleted(PPIssue issue, int version, String freeformat) {
    }

    public void onIssueDownloaded(PPIssue issue, int page, String extSrc) {
    }

    public void trackIssueDownloadCanceled(PPIssue issue, int version, String freeformat) {
    }

    public void trackIssueDownloadFailed(PPIssue issue, String msg, String type) {
    }

    /**
     * Paired with endIssueRead and, per page, with startPageReading and endPageReading; any timing
     * between a start and its end is the subclass's to keep.
     */
    public void startIssueRead(PPIssue issue, int pageNumber, String band) {
    }

    public void logPageRead(PPIssue issue, int page, String query) {
    }

    public void trackPage(PPIssue issue, int pageNum, String query) {
    }

    public void startPageReading(PPIssue issue, int page, String title) {
    }

    public void endIssueRead(PPIssue issue, int pageNumber) {
    }

    public void endPageReading(PPIssue issue, int page) {
    }

    public void trackFeature(PPIssue issue, String guid, String freeFormat, String timespent) {
    }

    public void logMediaEvent(PPIssue issue, String eventType, String eventValue, String params) {
    }

    public void trackArticleOpen(PPIssue issue, String articleType, String articleUrl, String articleName) {
    }

    /**
     * trackTextToSpeech and trackTts are distinct hooks with the same arguments; overriding one
     * does not catch calls to the other.
     */
    public void trackTextToSpeech(PPIssue issue, int pageNumber) {
    }

    public void trackTts(PPIssue issue, int currentPage) {
    }

    public void trackCopy(PPIssue issue, int pageNumber) {
    }

    public void trackHighlight(PPIssue issue, int pageNumber) {
    }

    public void trackNote(PPIssue issue, int pageNumber) {
    }

    public void trackBookmarkSaved(String guid, String version, int pageNumber) {
    }

    public void trackPdfSearch(String guid, String assetVersion, String searchTerm) {
    }

    public void trackHtml5Overlay(String assetGuid, String assetVersion, String overlayId) {
    }

    // feeds and newsstand

    public void trackFeedItemView(String dataPath, String feedIdentifier) {
    }

    public void trackFeedItemShare(String dataPath, String feedIdentifier) {
    }

    public void trackNewsstandSearch(String searchTerm) {
    }

    // products, purchases and accounts

    public void trackProductView(String productId, String issueName, String productType, String fileName) {
    }

    /**
     * Receives the whole list of viewed products at once; the base does not look at it, so a null
     * or empty list reaches an override unchecked.
     */
    public void trackSubscriptionView(List<Product> viewedProducts) {
    }

    public void trackProductAdd(String productId, String productTitle, String productType, String price,
                                String currency, String filename) {
    }

    public void trackSubscriptionAdd(String productId, String productTitle, String productType, String price,
                                     String currency) {
    }

    /**
     * Both startPurchase and endPurchase take a purchaseId and a productId, which an override can
     * use to pair an end with its start.
     */
    public void startPurchase(String purchaseId, String currencyCode, String amount, String productId) {
    }

    public void endPurchase(String purchaseId, String purchaseStatus, String amount, String productId) {
    }

    /**
     * Two overloads, with and without price; the base does not route one to the other, so a
     * service that overrides only one misses calls to the other.
     */
    public void trackCompletedPurchase(String uid, String version, String msg, String blockId, String type,
                                       String productIdentifier, String price) {
    }

    public void trackCompletedPurchase(String uid, String version, String msg, String blockId, String type,
                                       String productIdentifier) {
    }

    public void trackPurchaseConfirm(String productId, String productTitle, String productType, String price,
                                     String currency, String transactionId, String filename) {
    }

    public void trackSubscriptionConfirm(String productId, String productTitle, String productType, String price,
                                         String currency, String transactionId) {
    }

    public void trackTransactionFail(String productIdentifier, String errorMessage) {
    }

    /**
     * trackRedeemCoupon takes a coupon guid and trackCouponRedeem a coupon code; the two are
     * unrelated empty hooks.
     */
    public void trackRedeemCoupon(boolean success, String couponGuid) {
    }

    public void trackCouponRedeem(boolean success, String couponCode) {
    }

    /**
     * trackSSOStatusUser and trackLogin both receive an AppAccountList but are separate hooks.
     */
    public void trackSSOStatusUser(AppAccountList accountList) {
    }

    public void trackLogin(AppAccountList appAccountList) {
    }

    // advertising

    public void onAdRequest(String source, String adId, String network) {
    }

    /**
     * Takes the same source, adId and network as onAdRequest, letting an override match a load to
     * its request.
     */
    public void onAdLoaded(String source, String adId, String network) {
    }

    public void onAdDismissed(String source, String query) {
    }

    public void onAdExpanded(String source, String query) {
    }

    public void startAdView(String msg, String category) {
    }

    public void logAdView(String adNetwork, String adId) {
    }

    public void startAdvView(String issueCode, String url) {
    }

    public void endAdvView(String eventType, String issueCode) {
    }

    public void trackAdImpression(String msg, String category) {
    }

    /**
     * Puts category before msg, the reverse of trackAdImpression, and passes the duration as a
     * String.
     */
    public void trackAdImpressionDuration(String category, String msg, String duration) {
    }

    public void trackAdError(String msg, String category) {
    }

    public void logAdError(String adNetwork, String adId) {
    }

    /**
     * trackAdClick, logAdClick, trackAdvClick and trackAdClickTagged are independent click hooks
     * with different arguments; a service sees only the ones it overrides.
     */
    public void trackAdClick(String msg, String category) {
    }

    public void logAdClick(String adNetwork, String adId) {
    }

    public void trackAdvClick(String adtype, String url) {
    }

    public void trackAdClickTagged(String category, String msg) {
    }
}
