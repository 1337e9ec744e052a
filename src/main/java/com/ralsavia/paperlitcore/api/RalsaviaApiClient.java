/*
 * Implements the app's REST client: each public method resolves an endpoint from AppConfiguration,
 * fills its placeholders and query parameters, and either runs it through executeWithRetry as a
 * CachedApiRequest/JsonApiRequest or posts a JSON body directly with HttpClient. Every connection
 * is opened through connectionInterceptor, which attaches the bearer token held in the shared
 * AuthInfo. Before each executed request, refreshSession checks that token's expiry and, when it
 * is stale, posts the current credentialsProvider output to the session-token endpoint so the
 * response refills the same AuthInfo. An unauthorized reply expires the token and retries once,
 * and the account-related calls replace or reset the shared currentUser from server responses.
 */
package com.ralsavia.paperlitcore.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.BooleanFlag;
import com.ralsavia.paperlitcore.ResultFlag;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList;
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.BundleResponse;
import com.ralsavia.paperlitcore.domain.AppBundle;
import com.ralsavia.paperlitcore.domain.ChannelList;
import com.ralsavia.paperlitcore.domain.DeviceWhitelist;
import com.ralsavia.paperlitcore.domain.Gallery;
import com.ralsavia.paperlitcore.domain.GalleryList;
import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.domain.IssueAssetList;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.JsonEditor;
import com.ralsavia.paperlitcore.domain.Modal;
import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.PurchaseList;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.ResultWrapper;
import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.SubscriptionList;
import com.ralsavia.paperlitcore.domain.UserAccount;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.model.ImageLoader;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.HttpConnectionFactory;
import com.ralsavia.reader.util.cache.BitmapLoader;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.encryption.ObfUtility;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves ImageLoader; its gallery and page-image loads are queued on the TaskExecutor, so
 * their callbacks run on that executor's thread rather than the caller's.
 */
public class RalsaviaApiClient implements RalsaviaApi, ImageLoader {

    /**
     * Opens the raw connections that connectionInterceptor decorates with the Authorization
     * header.
     */
    private final HttpConnectionFactory urlConnector = new HttpConnectionFactory();
    private final DeviceIdManager deviceInfo;
    /**
     * Supplies the body posted to the session-token endpoint; not final because
     * requestSubscription swaps in user credentials once they validate, and refreshSession reads
     * whichever provider is current.
     */
    private RalsaviaApi.CredentialsProvider credentialsProvider;
    private final AppConfiguration configuration;
    /**
     * Shared token holder: validateCredentials parses fresh tokens into it, and both session
     * checks compare its expiration time with the clock.
     */
    private final AuthInfo tokenStore;
    /**
     * Replaced by login, silent login and sync responses, and reset when purchase lookups report
     * invalid login credentials.
     */
    private AppAccountList currentUser;
    /**
     * Passed to every request and HttpClient call in this class, so all traffic goes through its
     * Authorization logic.
     */
    private final com.ralsavia.reader.util.cache.HttpConnectionFactory connectionInterceptor;
    /**
     * Background executor for loadText and loadImage.
     */
    private final TaskExecutor localStorage;
    /**
     * Response cache handed to CachedApiRequest; passing null instead is how individual methods
     * skip caching.
     */
    private final ResourceCache httpConnector;
    private final DeviceInfoJson deviceInfoJson;

    public RalsaviaApiClient(AppAccountList currentUser,
                             AuthInfo tokenStore,
                             AppConfiguration configuration,
                             ResourceCache httpConnector,
                             RalsaviaAppState ralsaviaApp,
                             TaskExecutor localStorage) {

        // Default credentials: when the platform flag is off, the configured API tokens are
        // Base64-decoded, the bytes are split into two identical streams, the copies are combined
        // by ObfUtility, and the result is read as UTF-8. When the platform is enabled, the body
        // sent is the literal text NULL.
        credentialsProvider = new RalsaviaApi.CredentialsProvider() {
            @Override
            public String getCredentials() throws IOException {
                if(!configuration.isPlatformEnabled()) {
                    byte[] decoded = Base64.decode(configuration.getApiTokens(), Base64.DEFAULT);
                    InputStream storeStream = new ByteArrayInputStream(decoded);
                    // combine reads two streams, so one decoded input is duplicated rather than
                    // read twice.
                    InputStream[] streams = RalsaviaUtilities.duplicateStream(storeStream);
                    return RalsaviaUtilities.readStreamAsString(new ObfUtility().combine(streams[0], streams[1]), "UTF-8");
                }
                return "NULL";
            }
        };

        // Adds the header only when a token is present, so before the first successful session
        // request, calls go out without Authorization.
        connectionInterceptor = new com.ralsavia.reader.util.cache.HttpConnectionFactory() {
            @Override
            public HttpURLConnection getHttpUrlConnection(String url) throws IOException {
                HttpURLConnection connection = urlConnector.openConnection(url);
                if (!StringUtils.isEmpty(tokenStore.getAuthToken())) {
                    Logger.debug("Api request: " + url);
                    connection.setRequestProperty("Authorization", "Bearer " + tokenStore.getAuthToken());
                }
                return connection;
            }
        };

        // The assignments below run after the anonymous classes are built; those classes read
        // configuration, urlConnector and tokenStore only when invoked, after construction has
        // finished.
        deviceInfo = DeviceIdManager.getInstance();
        this.currentUser = currentUser;
        this.tokenStore = tokenStore;
        this.configuration = configuration;
        this.httpConnector = httpConnector;
        this.localStorage = localStorage;
        deviceInfoJson = new DeviceInfoJson(ralsaviaApp);
    }

    /**
     * Joins the parameters with '&' and uses '?' before the first one unless the URL already has a
     * query. Example: "/issues" with "a=1","b=2" becomes "/issues?a=1&b=2", while "/issues?x=0"
     * with "a=1" becomes "/issues?x=0&a=1". Parameters must already be "key=value" text and are
     * appended unencoded.
     */
    private String appendQuery(String url, Object... params) {
        if (params == null || params.length == 0) {
            return url;
        }
        String separator = (url.contains("?")) ? "&" : "?";
        StringBuilder urlBuilder = new StringBuilder(url + separator + params[0]);
        for (int i = 1; i < params.length; i++) {
            urlBuilder.append("&");
            urlBuilder.append(params[i]);
        }
        url = urlBuilder.toString();
        return url;
    }

    @Override
    public JsonEditor fetchCurrentMetadata() {
        // Uses the configured project id as the version passed to fetchMetadata.
        String version = configuration.getProjectId();
        return fetchMetadata(version);
    }

    @Override
    public JsonEditor fetchMetadata(String version) {
        // Refreshes the session up front, and executeWithRetry refreshes again before the request
        // itself.
        refreshSession();
        String metadata = configuration.getConfigurationUrl();
        JsonEditor result = new JsonEditor();

        try {
            // Any failure, including a failed retry, is printed and the empty JsonEditor created
            // above is returned instead.
            result = (JsonEditor) executeWithRetry(new CachedApiRequest(result, metadata, httpConnector, true, connectionInterceptor, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public SearchResults searchPages(int uniqueId, String query) throws IOException, ApiException {
        // The query text is appended as given, then the {uniqueId} placeholder is filled; this
        // search result is never cached (null cache).
        String url = appendQuery(configuration.getPdfSearchUrl(), "query=" + query);
        url = ParamsReplacer.replaceKeyValue(url, "{uniqueId}", String.valueOf(uniqueId), true);

        SearchResults result = new SearchResults();
        return (SearchResults) executeWithRetry(new CachedApiRequest(result, url, null, false, connectionInterceptor));
    }

    @Override
    public PurchaseList searchIssues(String publicationIds, String search) throws IOException, ApiException {
        // Trimmed before substitution so leading or trailing blanks do not reach the search
        // endpoint.
        search = search.trim();
        String url = configuration.getNewsstandSearchUrl();
        url = ParamsReplacer.replaceKeyValue(url, "{publicationIds}", publicationIds, true);
        url = ParamsReplacer.replaceKeyValue(url, "{search}", search, true);
        // Every '+' left in the finished URL becomes %20, including any literal plus typed in the
        // search text.
        url = url.replaceAll("\\+", "%20");

        PurchaseList result = new PurchaseList();
        return (PurchaseList) executeWithRetry(new CachedApiRequest(result, url, null, false, connectionInterceptor));
    }

    @Override
    public PublicationList fetchPublications(int page) throws IOException, ApiException {
        String background = configuration.getPublicationsUrl();
        // The page argument is sent as startIndex, so callers pass an item offset.
        String pageUrl = appendQuery(background, "startIndex=" + page);
        PublicationList publications = new PublicationList();
        return (PublicationList) executeWithRetry(new CachedApiRequest(publications, pageUrl, httpConnector, true, connectionInterceptor, true));
    }

    @Override
    public boolean isDeviceWhitelisted(String emailAddress, String currentPassword) throws IOException, ApiException {
        // Downloads the cacheable whitelist and checks the given credentials locally; no
        // credentials are sent to the server here.
        String changePasswordUrl = configuration.getWhitelistUrl();
        DeviceWhitelist whitelist = new DeviceWhitelist();
        whitelist = (DeviceWhitelist) executeWithRetry(new CachedApiRequest(whitelist, changePasswordUrl, httpConnector, true, connectionInterceptor, true));
        return whitelist.isWhitelisted(emailAddress, currentPassword);
    }

    @Override
    public IssueList fetchPublicationIssues(String publicationId) throws IOException, ApiException {
        return loadPublicationData(publicationId, true);
    }

    @Override
    public IssueList fetchPublicationIssuesUncached(String publicationId) throws IOException, ApiException {
        return loadPublicationData(publicationId, false);
    }

    /**
     * Shared body of the cached and uncached issue fetches; useCache both decides whether the
     * ResourceCache is passed and fills the request's cache flag. Display metrics and type are
     * given to IssueList before parsing.
     */
    private IssueList loadPublicationData(String publicationId, boolean useCache) throws IOException, ApiException {
        DisplayMetrics metrics = PPApplication.getInstance().getDisplayMetrics();
        PPApplication.DisplayType displayType = PPApplication.getDisplayType();
        IssueList issues = new IssueList(metrics, displayType);
        String url = configuration.getIssuesUrl();
        url = ParamsReplacer.replaceKeyValue(url, "{publicationId}", publicationId, true);
        // Example: a template ending in "/pubs/{publicationId}/issues" with id 7 becomes
        // ".../pubs/7/issues?itemsPerPage=20&status=published" when the custom flag is off. Only
        // the first 20 issues are requested; no paging follows.
        url = appendQuery(url, "itemsPerPage=20");
        url = withPublishedStatus(url);

        ApiRequest request = new CachedApiRequest(issues, url, (useCache) ? httpConnector : null, useCache, connectionInterceptor);
        return (IssueList) executeWithRetry(request);
    }

    @Override
    public IssueList fetchIssuesPage(String publicationId, boolean isCached) throws IOException, ApiException {
        // The argument is used as the whole request URL, with only the published-status filter
        // added.
        String path = withPublishedStatus(publicationId);

        DisplayMetrics metrics = PPApplication.getInstance().getDisplayMetrics();
        PPApplication.DisplayType displayType = PPApplication.getDisplayType();
        IssueList issues = new IssueList(metrics, displayType);
        ApiRequest request = new CachedApiRequest(issues, path, (isCached) ? httpConnector : null, isCached, connectionInterceptor, true);

        return (IssueList) executeWithRetry(request);
    }

    /**
     * Adds status=published unless the configuration's custom flag is set, in which case the URL
     * goes out unchanged.
     */
    private String withPublishedStatus(String url) {
        return (configuration.isCustomFlagSet())
                ? url
                : appendQuery(url, "status=published");
    }

    @Override
    public IssueList fetchPublicationIssue(String publicationId, String issueId, boolean isCacheable) throws IOException, ApiException {
        DisplayMetrics metrics = PPApplication.getInstance().getDisplayMetrics();
        PPApplication.DisplayType displayType = PPApplication.getDisplayType();
        IssueList issues = new IssueList(metrics, displayType);
        // The issue id is appended as a new path segment through Uri.Builder before the
        // {publicationId} placeholder is filled.
        Uri.Builder builder = Uri.parse(configuration.getIssuesUrl()).buildUpon();
        builder.appendPath(issueId);
        String path = builder.build().toString();
        path = ParamsReplacer.replaceKeyValue(path, "{publicationId}", publicationId, true);

        return (IssueList) executeWithRetry(new CachedApiRequest(issues, path, httpConnector, true, connectionInterceptor, isCacheable));
    }

    @Override
    public List<IssueAsset> fetchVariantAssets(String publicationId, int variantId, boolean cacheable) throws IOException, ApiException {
        // totalToDownload stays -1 until the first page reports its total, which marks that the
        // total has not been read yet.
        int startIndex = 0;
        int totalToDownload = -1;
        List<IssueAsset> allAssets = new ArrayList<>();

        String path = configuration.getVariantAssetsUrl();
        path = ParamsReplacer.replaceKeyValue(path, "{uniqueId}", publicationId, false);
        path = ParamsReplacer.replaceKeyValue(path, "{variantId}", String.valueOf(variantId), false);
        // The {numberOfKeys} value comes from ObfUtility.getStorageBufferIndex; the three
        // substitutions here pass false where most others in this class pass true.
        path = ParamsReplacer.replaceKeyValue(path, "{numberOfKeys}", String.valueOf(new ObfUtility().getStorageBufferIndex()), false);

        // Page through the results until the total reported by the first page is reached
        do {
            // Example: the first page returns 20 items with totalItems 45 and itemsCount 20, so
            // startIndex goes 0, 20, 40; the third page brings 5 more, startIndex becomes 45 and
            // the loop stops with 45 assets.
            String url = appendQuery(path, "startIndex=" + startIndex);
            IssueAssetList wrapper = new IssueAssetList();
            wrapper = (IssueAssetList) executeWithRetry(new CachedApiRequest(wrapper, url, httpConnector, true, connectionInterceptor, cacheable));
            List<IssueAsset> items = wrapper.getAssets();

            allAssets.addAll(items);
            int pageSize = items.size();
            if (totalToDownload == -1) {
                // Only the first page sets the total; if the response has no totalItems, that
                // page's size is used, which ends paging after one page when itemsCount is also
                // missing.
                totalToDownload = wrapper.optInt("totalItems", pageSize);
            }

            int yetDownloaded = wrapper.optInt("itemsCount", pageSize);
            startIndex += yetDownloaded;
        } while (startIndex < totalToDownload);

        return allAssets;
    }

    @Override
    public boolean uploadStoreTransactions(JSONObject json) {
        ResultFlag validityFlag = new ResultFlag();
        try {
            addPlatformInfo(json);
            String endpoint = configuration.getUploadStoreTransactionsUrl();
            String responseJson = new HttpClient().postString(endpoint, json.toString(), connectionInterceptor);
            // On a JSON or IO failure the flag is never parsed, and whatever value ResultFlag
            // starts with is returned.
            validityFlag.parseValue(responseJson);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
        return validityFlag.getValue();
    }

    private void addPlatformInfo(JSONObject json) throws JSONException {
        json.put("platform", "android");
        addRalsaviaId(json);
        addDeviceAndBundle(json);
    }

    private void addRalsaviaId(JSONObject json) throws JSONException {
        // Requires currentUser to hold an account; the id is read at call time from the latest
        // login or sync response.
        String ralsaviaId = currentUser.getAccount().getRalsaviaId();
        json.put("ralsaviaId", ralsaviaId);
    }

    @Override
    public BundleResponse fetchAppViewerBundles(String bundleFile, boolean isBundle) throws IOException, ApiException {
        // The viewer list is fetched uncached; poster images of the returned bundles are then
        // fetched in the background.
        String url = buildAppViewerListUrl(bundleFile);
        BundleResponse response = new BundleResponse();
        response = (BundleResponse) executeWithRetry(new CachedApiRequest(response, url, null, false, connectionInterceptor));
        downloadBundleAssets(response);
        return response;
    }

    @Override
    public BundleResponse fetchBundles(String bundleId, boolean isBundle) throws IOException, ApiException {
        BundleResponse bundle = new BundleResponse();
        // The bundleId argument is the request URL itself.
        bundle = (BundleResponse) executeWithRetry(new CachedApiRequest(bundle, bundleId, null, false, connectionInterceptor));
        downloadBundleAssets(bundle);
        return bundle;
    }

    /**
     * Empty or null filter selects the unfiltered endpoint; otherwise the filter is put into the
     * format string with spaces turned into %20, so "top news" is sent as "top%20news".
     */
    private String buildAppViewerListUrl(String filter) {
        return StringUtils.isEmpty(filter)
                ? configuration.getAppViewerListEndpoint()
                : String.format(configuration.getAppViewerFilterEndpoint(), filter.replace(" ", "%20"));
    }

    // On an unauthorized error the token is expired and the request is retried once with a fresh session
    private JsonDataObject executeWithRetry(ApiRequest request) throws IOException, ApiException {
        // Normalizes the URL before it is read for logging, so the logged URL matches the one
        // requested.
        request.normalizeUrl();
        String url = request.getUrl();
        JsonDataObject result = null;

        try {
            Logger.debug("Executing API request: " + url);
            result = executeRequest(request);
            Logger.debug("API request success. Result: " + result.toString());
        } catch (ApiException e) {
            // Only ApiResponse.UNAUTHORIZED_ERROR triggers the retry; a second failure of the
            // retry propagates to the caller, and any other ApiException is rethrown at once.
            if (e.getDetail().equals(ApiResponse.UNAUTHORIZED_ERROR)) {
                // Setting the expiry negative makes refreshSession inside executeRequest treat the
                // session as invalid, so the retry first requests a fresh token with the current
                // credentials.
                expireAuthToken();
                Logger.warn("Error executing API request: " + url + ". Retrying");
                result = executeRequest(request);
            } else {
                throw e;
            }
        }

        return result;
    }

    private void expireAuthToken() {
        tokenStore.setExpiresInSeconds(-1L);
    }

    /**
     * Every executed request is preceded by a session check, so an expired token is renewed before
     * the call rather than after a rejection.
     */
    private JsonDataObject executeRequest(ApiRequest request) throws ApiException, IOException {
        refreshSession();
        return request.execute();
    }

    @Override
    public void requestSubscription(String sku, String userName, String password, RalsaviaApi.TransactionCallback callback) {
        // Built lazily so the JSON is produced again on each later session refresh once this
        // provider is installed.
        RalsaviaApi.CredentialsProvider provider = () -> buildLoginJson(password, sku, userName);
        // Validation posts the credentials right away and stores any returned token in tokenStore;
        // only on success does the provider replace the default one used by later refreshes.
        boolean isValid = validateCredentials(provider);
        if (isValid) {
            credentialsProvider = provider;
            callback.onComplete();
        } else {
            // Failure is reported through onItem with a fixed message; onComplete is not called in
            // that case.
            callback.onItem(new ErrorMessageSource() {
                @Override
                public String getMessage() {
                    return "Invalid Credentials";
                }
            });
        }
    }

    /**
     * Each value goes through JSONObject.quote, so quotes and backslashes are escaped in the
     * hand-built JSON.
     */
    private static String buildLoginJson(String productId, String userName, String password) throws IOException {
        return  "{ \"company\":" + JSONObject.quote(productId) + ", " +
                "\"email\":" + JSONObject.quote(userName) + ", " +
                "\"password\":" + JSONObject.quote(password) +
            "}";
    }

    @Override
    public void appAccountLogin(Context context, JSONObject json, RalsaviaApi.DomainCallback callback) {
        try {
            // Adds the nested payload and top-level deviceId to the caller's JSON before it is
            // posted.
            addPayloadAndDevice(json);
            String billingUrl = resolveUrl(configuration.getAppAccountLoginUrl());

            HttpClient httpClient = new HttpClient();
            String result = httpClient.postString(billingUrl, json.toString(), connectionInterceptor);
            // The parsed response replaces currentUser, which later account, purchase and logout
            // calls read.
            currentUser = (AppAccountList) ApiResponse.parse(currentUser, result);
            callback.onResult(currentUser);
        } catch (Exception e) {
            // The reported message is the last colon-separated piece of the exception text:
            // "IOException: Bad login" yields " Bad login" with its leading space, and a null
            // message yields an empty string.
            String invalidMessage = e.getMessage();
            String[] error = (invalidMessage != null)
                    ? e.getMessage().split(":")
                    : null;
            invalidMessage = (error != null)
                    ? error[error.length - 1]
                    : "";
            Logger.error("Exception trying to authenticate user: " + invalidMessage);
            callback.onFailure(invalidMessage);
        }
    }

    /**
     * Fills placeholders that ParamsReplacer can resolve on its own, with no per-call values.
     */
    private String resolveUrl(String unresolved) {
        return ParamsReplacer.replace(unresolved);
    }

    @Override
    public void checkSession(RalsaviaApi.TransactionCallback callback) {
        Logger.debug("Checking session");
        // A session counts as valid only when the stored token is non-empty and the current time
        // is before its expiration time.
        boolean isValid = System.currentTimeMillis() < tokenStore.getExpirationTime() && !StringUtils.isEmpty(tokenStore.getAuthToken());
        if (isValid) {
            callback.onComplete();
        } else {
            callback.onItem(new ErrorMessageSource() {
                @Override
                public String getMessage() {
                    // Returns null when no token was ever set and "Session Expired" when one
                    // exists but has lapsed, letting callers tell the two apart.
                    return (StringUtils.isEmpty(tokenStore.getAuthToken())) ? null : "Session Expired";
                }
            });
        }
    }

    @Override
    public void revokeSession() {
        Logger.debug("Closing session");
        try {
            String platform = configuration.getSessionTokenRevokeUrl();
            // The revoke call is sent with the current token still attached; the reply is ignored.
            new HttpClient().getStringWith(platform, connectionInterceptor);
        } catch (IOException e) {
            Logger.error("Exception trying to send logout info to server: " + e.getMessage());
        }
        // Clears the token even if the revoke request failed, so later requests go out without
        // Authorization until a new session is obtained.
        setAuthToken("", 0);
    }

    @Override
    public void appAccountLogout(Context context, RalsaviaApi.DomainCallback callback) {
        try {
            // The body is built before the account check, so a JSON failure is logged and no
            // callback runs.
            JSONObject json = createRequestBody();
            UserAccount account = currentUser.getAccount();

            if (account == null) {
                Logger.debug("appAccountLogout - Problems trying to logout: Null account");
                if (callback != null) {
                    callback.onFailure("Null account");
                }
                return;
            }

            String ssoEndpoint = configuration.getAppAccountLogoutUrl();
            ssoEndpoint = resolveUrl(ssoEndpoint);

            HttpClient httpClient = new HttpClient();
            String result = httpClient.postString(ssoEndpoint, json.toString(), connectionInterceptor);
            // With no callback or an empty reply, the call ends silently without reporting success
            // or failure.
            if (callback == null || StringUtils.isEmpty(result)) {
                return;
            }
            handleLogoutResponse(callback, result);
        } catch (JSONException | IOException e) {
            Logger.debug("appAccountLogout - Problems trying to logout: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * A response with no "result" key counts as failure; a present value that is not boolean makes
     * getBoolean throw, which appAccountLogout only logs.
     */
    private void handleLogoutResponse(RalsaviaApi.DomainCallback callback, String result) throws JSONException {
        Logger.debug("appAccountLogout - ssoLogoutResult " + result);
        JSONObject responseJson = new JSONObject(result);
        boolean resultValue = false;
        if (responseJson.has("result")) {
            resultValue = responseJson.getBoolean("result");
        }
        if (resultValue) {
            callback.onResult(currentUser);
        }else {
            callback.onFailure("Error");
        }
    }

    /**
     * Expiry is set before the token; both go into the shared tokenStore that the session checks
     * read.
     */
    private void setAuthToken(String token, int expiresIn) {
        tokenStore.setExpiresInSeconds(expiresIn);
        tokenStore.setAuthToken(token);
    }

    @Override
    public boolean registerPushToken(Context context, String regId) {
        boolean result;
        try {
            String regUrl = configuration.getPushTokenUrl();
            regUrl = resolveUrl(regUrl);

            ResultWrapper regWrapper = new ResultWrapper();
            // JsonApiRequest owns the JSON body; device and bundle ids and the push token are
            // written into it before execution.
            JsonApiRequest regRequest = new JsonApiRequest(regWrapper, regUrl, connectionInterceptor);
            addDeviceAndBundle(regRequest.getJson());
            regRequest.putValue("pushToken", regId);

            try {
                regWrapper = (ResultWrapper) executeWithRetry(regRequest);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            result = regWrapper.isSuccess();
        } catch (IOException | JSONException e) {
            Logger.debug("RegisterPushToken - Problems registering: " + e.getMessage());
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public void updateDpmToken(Context context, Map<String, String> analytics) throws IOException {
        JSONObject json = null;
        try {
            json = createRequestBody();
            // Each analytics entry becomes a top-level key of the body, beside payload and
            // deviceId; a key named like those would overwrite it.
            for (String eventName : analytics.keySet()) {
                json.put(eventName, analytics.get(eventName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sendUrl = configuration.getDpmUpdateToken();
        sendUrl = resolveUrl(sendUrl);
        // If building the body failed, nothing is sent and the method returns normally.
        if (json != null) {
            new HttpClient().putString(sendUrl, json.toString(), connectionInterceptor);
        }
    }

    @Override
    public void silentLogin(Context context, RalsaviaApi.DomainCallback callback) {
        try {
            String resetUrl = configuration.getDeviceAppAccountUrl();
            // With no configured device-account URL, nothing is requested and the callback is
            // never invoked.
            if (resetUrl != null) {
                // Uncached request whose parsed result replaces currentUser.
                currentUser = (AppAccountList) executeWithRetry(new CachedApiRequest(currentUser, resetUrl, null, false, connectionInterceptor));
                if (callback != null) {
                    callback.onResult(currentUser);
                }
            }
        } catch (ApiException | IOException e) {
            String message = e.getMessage();
            Logger.debug("silentLogin - Problem: " + message);
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(message);
            }
        }
    }

    @Override
    public void appAccountSync(Context context, RalsaviaApi.DomainCallback callback) {
        try {
            JSONObject json = createRequestBody();
            String syncUrl = configuration.getAppAccountSyncUrl();
            // A missing sync URL or null reply still leads to onResult, with currentUser
            // unchanged.
            if (syncUrl != null) {
                syncUrl = resolveUrl(syncUrl);
                String result = new HttpClient().postString(syncUrl, json.toString(), connectionInterceptor);
                if (result != null) {
                    currentUser = (AppAccountList) ApiResponse.parse(currentUser, result);
                }
            }

            if (callback != null) {
                callback.onResult(currentUser);
            }
        } catch (JSONException | ApiException | IOException | IllegalStateException e) {
            String message = e.getMessage();
            Logger.debug("SyncSSo - Problems syncing: " + message);
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(message);
            }
        }
    }

    @Override
    public PurchasedTransactionList fetchPurchasedTransactionsByCredentials(Context context, String terms, String documentName) throws IOException, ApiException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        JSONObject properties = null;
        try {
            properties = createRequestBody();
            // documentName is sent as issueUniqueId, while terms fills the {storeTransactionId}
            // placeholder in the URL below.
            properties.put("issueUniqueId", documentName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String checkUrl = configuration.getBillingCurrency();
        checkUrl = ParamsReplacer.replaceKeyValue(checkUrl, "{storeTransactionId}", terms, true);
        checkUrl = resolveUrl(checkUrl);
        // If the body could not be built, no request is made and the empty list is returned.
        if (properties != null) {
            HttpClient httpClient = new HttpClient();
            String requestResult = httpClient.postString(checkUrl, properties.toString(), connectionInterceptor);
            ApiResponse.parse(transactions, requestResult);
        }
        return transactions;
    }

    @Override
    public PurchasedTransactionList fetchTransactionsFor(Context context, String coupon) throws IOException, ApiException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        // Requires currentUser to hold an account, since its ralsaviaId is added to the body.
        UserAccount account = currentUser.getAccount();

        JSONObject json = null;
        try {
            json = createRequestBody();
            json.put("couponCode", coupon);
            json.put("ralsaviaId", account.getRalsaviaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String couponUrl = configuration.getBillingSku();
        couponUrl = resolveUrl(couponUrl);

        if (json != null) {
            HttpClient httpClient = new HttpClient();
            // Sent as PUT rather than POST, and parsed into the list that is returned.
            String requestResult = httpClient.putString(couponUrl, json.toString(), connectionInterceptor);
            ApiResponse.parse(transactions, requestResult);
        }
        return transactions;
    }

    @Override
    public PurchasedTransactionList fetchPurchasedTransactions(Context context, int offset) throws IOException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        String googleUrl = configuration.getBillingRegion();
        String url = appendQuery(googleUrl, "startIndex=" + offset);
        try {
            // An ApiException, even after the retry, is printed and an empty list is returned;
            // IOException still propagates.
            transactions = (PurchasedTransactionList) executeWithRetry(new CachedApiRequest(transactions, url, httpConnector, true, connectionInterceptor, true));
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return transactions;
    }

    @Override
    public PurchasedTransactionList fetchPurchasedTransactions(Activity activity, int offset) throws IOException, ApiException {
        PurchasedTransactionList transactions = new PurchasedTransactionList();
        String purchasesUrl = configuration.getBillingProductId();

        String url = appendQuery(purchasesUrl, "startIndex=" + offset);
        try {
            transactions = (PurchasedTransactionList) executeWithRetry(new CachedApiRequest(transactions, url, httpConnector, true, connectionInterceptor, true));
        } catch (ApiException e) {
            // Invalid-login-credentials errors reset currentUser and return an empty list instead
            // of failing; any other ApiException is rethrown.
            if (e.getDetail().equals(ApiResponse.LOGIN_CREDENTIALS_ERROR)) {
                Logger.warn("Error executing API request: " + url + ". The ralsaviaId is not valid");
                currentUser.reset();
            } else {
                throw e;
            }
        }

        return transactions;
    }

    @Override
    public PurchasedTransactionList parsePurchasedTransactions(JSONObject json, int offset) throws IOException, ApiException {
        PurchasedTransactionList purchases = new PurchasedTransactionList();
        UserAccount account = currentUser.getAccount();
        try {
            // Adds deviceId, bundleId and ralsaviaId to the caller's JSON; if that fails, the JSON
            // is still posted without them.
            addDeviceAndBundle(json);
            json.put("ralsaviaId", account.getRalsaviaId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String productsUrl = configuration.getBillingProductsUrl();
        // Offset is appended as startIndex before placeholders are resolved.
        productsUrl = appendQuery(productsUrl, "startIndex=" + offset);
        productsUrl = resolveUrl(productsUrl);

        HttpClient httpClient = new HttpClient();
        String response = httpClient.postString(productsUrl, json.toString(), connectionInterceptor);

        ApiResponse.parse(purchases, response);

        return purchases;
    }

    /**
     * Produces {"payload":{"deviceId":…,"bundleId":…},"deviceId":…}: the device id is sent both
     * inside payload and at the top level.
     */
    private JSONObject createRequestBody() throws JSONException {
        JSONObject json = new JSONObject();
        addPayloadAndDevice(json);
        return json;
    }

    private void addPayloadAndDevice(JSONObject json) throws JSONException {
        JSONObject payload = new JSONObject();
        addDeviceAndBundle(payload);
        json.put("payload", payload);
        json.put("deviceId", deviceInfo.getDeviceId());
    }

    private void addDeviceAndBundle(JSONObject json) throws JSONException {
        json.put("deviceId", deviceInfo.getDeviceId());
        json.put("bundleId", RalsaviaUtilities.getBundleId());
    }

    @Override
    public void loadText(String galleryId, final ImageLoader.TextCallback callback) {
        // Returns at once; loadGallery runs on the executor and always ends by calling the
        // callback.
        localStorage.execute(() -> loadGallery(galleryId, callback));
    }

    private void loadGallery(String galleryId, final ImageLoader.TextCallback callback) {
        String galleryUrl = configuration.getGalleryUrl();
        galleryUrl = ParamsReplacer.replaceKeyValue(galleryUrl, "{galleryId}", galleryId, true);

        String galleryText = null;
        String imageUrl = null;
        try {
            GalleryList galleryList = new GalleryList();
            GalleryList wrapper = (GalleryList) executeWithRetry(new CachedApiRequest(galleryList, galleryUrl, httpConnector, true,
                    connectionInterceptor));

            // Only the first gallery is used; an empty list throws, which the catch below absorbs,
            // so the callback then receives two nulls.
            Gallery gallery = (Gallery) wrapper.getGalleries().get(0);
            if (gallery != null) {
                imageUrl = gallery.getGalleryUrl();
                galleryText = gallery.getGalleryName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        callback.onLoaded(imageUrl, galleryText);
    }

    @Override
    public SubscriptionList fetchSubscriptionList(int offset) throws IOException, ApiException {
        SubscriptionList subscriptions = new SubscriptionList();
        // The offset is sent as startIndex on the configured billing token URL.
        String url = appendQuery(configuration.getBillingToken(), "startIndex=" + offset);
        return (SubscriptionList) executeWithRetry(new CachedApiRequest(subscriptions, url, httpConnector, false, connectionInterceptor));
    }

    @Override
    public void forceAuthToken(String authToken) {
        Logger.debug("Forcing auth token");
        // Integer.MAX_VALUE seconds is roughly 68 years, so the forced token is never treated as
        // expired by the session checks.
        setAuthToken(authToken, Integer.MAX_VALUE);
    }

    @Override
    public BillingInfo loadResponse() throws IOException, ApiException {
        BillingInfo billingInfo = new BillingInfo();
        JSONObject json = new JSONObject();
        // Only JSONException is handled here; IO and API failures propagate to the caller.
        try {
            addPayloadAndDevice(json);
            String syncUrl = configuration.getStartupSetupUrl();
            syncUrl = resolveUrl(syncUrl);
            String response = new HttpClient().postString(syncUrl, json.toString(), connectionInterceptor);
            // The startup response is parsed into BillingInfo; when JSON handling fails, the empty
            // BillingInfo is returned.
            billingInfo = (BillingInfo) ApiResponse.parse(billingInfo, response);
        } catch(JSONException jsone) {
            String invalidMessage = jsone.getMessage();
            String[] error = (invalidMessage != null)
                    ? jsone.getMessage().split(":")
                    : null;
            invalidMessage = (error != null)
                    ? error[error.length - 1]
                    : "";
            Logger.error("Exception trying to get startup setup data: " + invalidMessage);
        }
        return billingInfo;
    }

    @Override
    public Modal fetchModal() throws IOException, ApiException {
        Modal modal = new Modal();
        String userBehaviorsPresetUrl = configuration.getShouldShowModalUrl();
        modal = (Modal) executeWithRetry(new CachedApiRequest(modal, userBehaviorsPresetUrl, httpConnector, true, connectionInterceptor, true));

        return modal;
    }

    @Override
    public ChannelList fetchChannels(boolean isCacheable) throws IOException, ApiException {
        ChannelList channelList = new ChannelList();
        String url = configuration.getChannelsUrl();
        // isCacheable is passed through as the request's last flag, while the cache itself is
        // always supplied.
        channelList = (ChannelList) executeWithRetry(new CachedApiRequest(channelList, url, httpConnector, true, connectionInterceptor, isCacheable));
        return channelList;
    }

    @Override
    public NewsItemList fetchChannelItems(int channelId, boolean isCacheable) throws IOException, ApiException {
        NewsItemList news = new NewsItemList();
        String url = configuration.getChannelItemsUrl();
        // The channel id fills {channelId}; this overload takes its caching choice from the
        // caller.
        url = ParamsReplacer.replaceKeyValue(url, "{channelId}", String.valueOf(channelId), true);
        return (NewsItemList) executeWithRetry(new CachedApiRequest(news, url, httpConnector, true, connectionInterceptor, isCacheable));
    }

    @Override
    public NewsItemList fetchChannelItems(int itemId) throws IOException, ApiException {
        NewsItemList newsItemList = new NewsItemList();
        String url = configuration.getChannelItemsUrl();
        url = ParamsReplacer.replaceKeyValue(url, "{channelId}", String.valueOf(itemId), true);
        // This overload passes no cache, so channel items are always fetched from the server.
        newsItemList = (NewsItemList) executeWithRetry(new CachedApiRequest(newsItemList, url, null, false, connectionInterceptor));
        return newsItemList;
    }

    @Override
    public NewsItemList fetchNewsItems(String jsonFileName, boolean isCacheable) throws IOException, ApiException {
        NewsItemList newsItemList = new NewsItemList();
        // The jsonFileName argument is the request URL itself.
        newsItemList = (NewsItemList) executeWithRetry(new CachedApiRequest(newsItemList, jsonFileName, httpConnector, true, connectionInterceptor, isCacheable));
        return newsItemList;
    }

    // Prefetches the poster image of every bundle
    private void downloadBundleAssets(BundleResponse response) {
        // Each poster is loaded asynchronously with no callback, so this returns before any
        // download completes and failures go unreported; bundles with empty poster URLs are
        // skipped.
        for (AppBundle bundle : response.getBundleList().getBundles()) {
            String imageUrl = bundle.getPosterUrl();
            if (!StringUtils.isEmpty(imageUrl)) {
                BitmapLoader loader = new BitmapLoader();
                loader.loadBitmapAsync(imageUrl, null);
            }
        }
    }

    private void refreshSession() {
        Logger.debug("Checking session");
        boolean sessionIsValid = System.currentTimeMillis() < tokenStore.getExpirationTime() &&
                !StringUtils.isEmpty(tokenStore.getAuthToken());
        // Reads the provider at call time, so credentials set by requestSubscription are used for
        // later renewals.
        RalsaviaApi.CredentialsProvider provider = credentialsProvider;
        if(!sessionIsValid) {
            // The result is ignored: if renewal fails, the request still goes ahead with whatever
            // token remains.
            validateCredentials(provider);
        }
    }

    private boolean validateCredentials(RalsaviaApi.CredentialsProvider provider) {
        boolean isValid;

        try {
            // Credentials are fetched inside the try, so an IOException from the provider also
            // yields false.
            String credentials = provider.getCredentials();
            String addUrl = configuration.getSessionTokenRequestUrl();
            addUrl = resolveUrl(addUrl);
            HttpClient httpClient = new HttpClient();
            String response = httpClient.postString(addUrl, credentials, connectionInterceptor);
            // Parsing into tokenStore is what installs the new token and expiry; true is returned
            // only if both the POST and the parse succeed.
            ApiResponse.parse(tokenStore, response);
            isValid = true;
        } catch(IOException | ApiException e) {
            Logger.error("Exception trying to validate credentials: " + e.getMessage());
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void notifyDownload(Context context, String issueId, String galleryId, String sku, String topUrl, String bottomUrl) {
        String url = configuration.getReportsUrl();
        try {
            // The six arguments are written into the report body under the keys shown; any failure
            // is only printed and the caller is not told.
            JSONObject feedback = createRequestBody();
            feedback.put("publicationId", issueId);
            feedback.put("issueId", galleryId);
            feedback.put("storeTransactionId", sku);
            feedback.put("userEmail", topUrl);
            feedback.put("username", bottomUrl);

            url = resolveUrl(url);
            HttpClient httpClient = new HttpClient();
            httpClient.postString(url, feedback.toString(), connectionInterceptor);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismissModal(Context context, String pushToken) {
        try {
            JSONObject json = createRequestBody();
            // The pushToken argument is sent as modalId in a PUT to the dismiss endpoint.
            json.put("modalId", pushToken);
            String unregUrl = configuration.getModalDismissUrl();
            unregUrl = resolveUrl(unregUrl);
            new HttpClient().putString(unregUrl, json.toString(), connectionInterceptor);
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendSupportMessage(String adminEmail, String userEmail, String subject, String message, boolean sendDetails) throws IOException, ApiException {
        String endpoint = configuration.getSupportUrl();
        String formattedUrl = ParamsReplacer.replace(endpoint);
        // The request owns its JSON body; the values below are put into it, and the server's reply
        // is discarded after execution.
        JsonApiRequest request = new JsonApiRequest(formattedUrl, connectionInterceptor);
        request.putValue("from", adminEmail);
        request.putValue("userName", userEmail);
        request.putValue("subject", subject);
        request.putValue("body", message);
        // Device details are always attached; sendDetails only sets the separate "privacy" field.
        request.putValue("details", deviceInfoJson.toDeviceJson());
        request.putValue("privacy", Boolean.valueOf(sendDetails));
        executeWithRetry(request);
    }

    @Override
    public void loadImage(String publicationId, String issueId, int pageNumber, ImageLoader.ImageCallback callback) {
        // The background task receives issueId and publicationId in swapped order relative to this
        // method's parameters.
        localStorage.execute(() ->  loadPageImage(issueId, publicationId, pageNumber, callback));
    }

    private void loadPageImage(String issueId, String publicationId, int pageNumber, ImageLoader.ImageCallback callback) {
        String size = "large";
        String imageUrl = configuration.getIssuesPagesUrl();

        // An empty template, a null bitmap or an IOException all fall through to onError, so
        // exactly one callback fires.
        if (!StringUtils.isEmpty(imageUrl)) {
            imageUrl = ParamsReplacer.replaceKeyValue(imageUrl, "{publicationId}", issueId, true);
            imageUrl = ParamsReplacer.replaceKeyValue(imageUrl, "{issueId}", publicationId, true);
            imageUrl = ParamsReplacer.replaceKeyValue(imageUrl, "{pageNumber}", pageNumber + "", true);
            imageUrl = ParamsReplacer.replaceKeyValue(imageUrl, "{size}", size, false);
            // The token is joined with '&', so the page-image template is expected to carry a
            // query string already.
            imageUrl += "&accessToken=" + tokenStore.getAuthToken();

            try {
                // getBitmap runs on the executor thread; the two flags are passed as given.
                Bitmap bitmap = new BitmapLoader().getBitmap(imageUrl, true, true);
                if (bitmap != null) {
                    callback.onLoaded(bitmap);
                    return;
                }
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        callback.onError();
    }

    @Override
    public boolean isAvailable(String jsonFile) {
        // Defaults to available, so any IO or API failure reports the newsstand as available.
        boolean newsstandAvailable = true;
        String newsstandUrl = configuration.getNewsstandLabel();
        // {uniqueId} is filled first, then the remaining global placeholders.
        newsstandUrl = ParamsReplacer.replaceKeyValue(newsstandUrl, "{uniqueId}", jsonFile, false);
        newsstandUrl = ParamsReplacer.replace(newsstandUrl);
        try {
            BooleanFlag b = new BooleanFlag();
            b = (BooleanFlag) executeWithRetry(new CachedApiRequest(b, newsstandUrl, httpConnector, false, connectionInterceptor, false));
            newsstandAvailable = b.getValue();
        } catch (IOException | ApiException e) {
            e.printStackTrace();
        }
        return newsstandAvailable;
    }

    @Override
    public FeaturedArticleContentList fetchFeaturedArticles(String articleId) {
        String act = configuration.getFeaturedArticles().getArticlesListUrl();
        FeaturedArticleContentList fac = new FeaturedArticleContentList();
        try {
            // A null articleId requests the whole list; otherwise uniqueId is added as a query
            // parameter.
            String url = (articleId != null)
                    ? appendQuery(act, "uniqueId=" + articleId)
                    : act;
            fac = (FeaturedArticleContentList) executeWithRetry(new CachedApiRequest(fac, url, httpConnector, true, connectionInterceptor, false));
        } catch (IOException | ApiException e) {
            e.printStackTrace();
        };
        return fac;
    }

    @Override
    public FeaturedArticleContentList fetchFeaturedContent(String contentId) {
        String actUrl = configuration.getFeaturedArticles().getArticleUrl();
        FeaturedArticleContentList fac = new FeaturedArticleContentList();
        try {
            // Failures in substitution or request are printed and an empty list is returned.
            String url = ParamsReplacer.replaceKeyValue(actUrl, "{articleId}", contentId, true);
            fac = (FeaturedArticleContentList) executeWithRetry(new CachedApiRequest(fac, url, httpConnector, true, connectionInterceptor, false));
        } catch (IOException | ApiException e) {
            e.printStackTrace();
        };
        return fac;
    }

    @Override
    public void reset() {
        String restUrl = configuration.getBillingProvider();
        // Skipped when no URL is configured; the server's reply is parsed into a flag that is
        // never read.
        if (!StringUtils.isEmpty(restUrl)) {
            restUrl = ParamsReplacer.replace(restUrl);
            BooleanFlag b = new BooleanFlag();
            try {
                executeWithRetry(new CachedApiRequest(b, restUrl, httpConnector, false, connectionInterceptor, false));
            } catch (IOException | ApiException e) {
                e.printStackTrace();
            };
        }
    }

    @Override
    public void notifyResumeFromBackground() {
        String apiUrl = configuration.getResumeFromBackgroundUrl();
        if (!StringUtils.isEmpty(apiUrl)) {
            apiUrl = ParamsReplacer.replace(apiUrl);
            try {
                // Sent as a DELETE with an empty body; failures are only printed.
                new HttpClient().deleteString(apiUrl, "", connectionInterceptor);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RalsaviaFeeds fetchFeeds(String feedId) {
        RalsaviaFeeds ralsaviaFeeds = new RalsaviaFeeds();
        String url = configuration.getContentFeedUrl();
        if (!StringUtils.isEmpty(url)) {
            // Global placeholders are resolved before {feedId} is filled; without a configured URL
            // the empty feeds object is returned.
            url = ParamsReplacer.replace(url);
            url = ParamsReplacer.replaceKeyValue(url, "{feedId}", feedId, false);
            try {
                ralsaviaFeeds = (RalsaviaFeeds) executeWithRetry(new CachedApiRequest(ralsaviaFeeds, url, httpConnector, false, connectionInterceptor, false));
            } catch (IOException | ApiException e) {
                e.printStackTrace();
            }
        }
        return ralsaviaFeeds;
    }
}
