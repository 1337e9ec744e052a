/*
 * Declares the client API surface. Most fetch methods block and return domain lists, throwing
 * IOException or ApiException. Account and session operations report through DomainCallback or
 * TransactionCallback. Several methods take a Context and return nothing or a boolean without
 * declaring checked exceptions, so their failures cannot reach callers as exceptions.
 */
package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.BundleResponse;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.JsonEditor;
import com.ralsavia.paperlitcore.domain.Modal;
import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.PurchaseList;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface RalsaviaApi {
    PurchaseList searchIssues(String publicationIds, String search) throws IOException, ApiException;

    /**
     * Reports its outcome only through the callback; it declares no checked exceptions.
     */
    void silentLogin(Context context, DomainCallback callback);

    SearchResults searchPages(int categoryType, String filter) throws IOException, ApiException;

    ChannelList fetchChannels(boolean removeDownloaded) throws IOException, ApiException;

    IssueList fetchPublicationIssue(String url, String authorization, boolean removeDownloaded) throws IOException, ApiException;

    IssueList fetchPublicationIssues(String url) throws IOException, ApiException;

    /**
     * One of two fetchChannelItems overloads; this one takes no removeDownloaded flag.
     */
    NewsItemList fetchChannelItems(int channelId) throws IOException, ApiException;

    NewsItemList fetchNewsItems(String url, boolean removeDownloaded) throws IOException, ApiException;

    IssueList fetchIssuesPage(String url, boolean removeDownloaded) throws IOException, ApiException;

    IssueList fetchPublicationIssuesUncached(String url) throws IOException, ApiException;

    NewsItemList fetchChannelItems(int channelId, boolean removeDownloaded) throws IOException, ApiException;

    BundleResponse fetchBundles(String url, boolean shouldRefreshCache) throws IOException, ApiException;

    BundleResponse fetchAppViewerBundles(String url, boolean shouldRefreshCache) throws IOException, ApiException;

    PurchasedTransactionList fetchPurchasedTransactions(Context context, int typeFilter) throws IOException, ApiException;

    /**
     * Like fetchFeaturedContent, fetchCurrentMetadata, fetchFeaturedArticles and fetchFeeds, this
     * declares no checked exceptions, unlike the other fetch methods.
     */
    JsonEditor fetchMetadata(String url);

    boolean registerPushToken(Context context, String issueUrl);

    /**
     * Declares only IOException, not ApiException.
     */
    void updateDpmToken(Context context, Map<String, String> data) throws IOException;

    FeaturedArticleContentList fetchFeaturedContent(String contentUrl);

    JsonEditor fetchCurrentMetadata();

    PublicationList fetchPublications(int pageUrl) throws IOException, ApiException;

    SubscriptionList fetchSubscriptionList(int id) throws IOException, ApiException;

    boolean isDeviceWhitelisted(String oldPassword, String newPassword) throws IOException, ApiException;

    void sendSupportMessage(String firstName, String lastName, String login, String password,
            boolean newsletterEnabled) throws IOException, ApiException;

    void notifyDownload(Context context,
                      String name,
                      String email,
                      String replyTo,
                      String feedbackBody,
                      String feedbackUrl);

    void reset();
    void revokeSession();
    boolean isAvailable(String id);
    FeaturedArticleContentList fetchFeaturedArticles(String contentUrl);
    RalsaviaFeeds fetchFeeds(String feedsUrl);

    List<IssueAsset> fetchVariantAssets(String issueUrl, int page, boolean removeDownloaded) throws IOException, ApiException;

    void forceAuthToken(String newToken);

    /**
     * Takes a callback yet also declares IOException and ApiException, so callers must catch these
     * as well as handle onFailure.
     */
    void appAccountLogin(Context context, JSONObject purchaseData, DomainCallback callback) throws IOException,
            ApiException;

    void appAccountLogout(Context context, DomainCallback callback);

    BillingInfo loadResponse() throws IOException, ApiException;

    boolean uploadStoreTransactions(JSONObject jsonObject);

    void appAccountSync(Context context, DomainCallback callback);

    void requestSubscription(String loginEmail,
                             String billingEmail,
                             String productId,
                             TransactionCallback callback);

    void checkSession(TransactionCallback callback);

    PurchasedTransactionList fetchTransactionsFor(Context context, String ownerId) throws IOException, ApiException;

    void dismissModal(Context context, String token);

    Modal fetchModal() throws IOException, ApiException;

    void notifyResumeFromBackground();

    /**
     * For account operations: onResult receives an AppAccountList and onFailure an error string.
     */
    interface DomainCallback {
        void onResult(AppAccountList investor);
        void onFailure(String error);
    }

    /**
     * Receives ErrorMessageSource items through onItem and a separate onComplete signal.
     */
    interface TransactionCallback {
        void onItem(ErrorMessageSource msg);
        void onComplete();
    }

    /**
     * Supplies credentials on demand and may throw IOException.
     */
    interface CredentialsProvider {
        String getCredentials() throws IOException;
    }

    /**
     * An Activity is also a Context, so a call with an Activity argument resolves to this overload
     * rather than the Context one, which takes a typeFilter.
     */
    PurchasedTransactionList fetchPurchasedTransactions(Activity activity, int providerId) throws IOException, ApiException;

    /**
     * Takes a user name and password directly instead of a provider or type id.
     */
    PurchasedTransactionList fetchPurchasedTransactionsByCredentials(Context activity, String userName, String password) throws IOException, ApiException;

    /**
     * Works on an already received JSONObject, yet still declares IOException and ApiException.
     */
    PurchasedTransactionList parsePurchasedTransactions(JSONObject data, int providerId) throws IOException, ApiException;

}
