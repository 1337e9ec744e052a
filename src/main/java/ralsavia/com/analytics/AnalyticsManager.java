/*
 * Fans analytics calls from the app out to a set of tracking providers, keeping at most one
 * provider per class in a map that is filled once, during initialization. Each public track method
 * captures its arguments in a task for the single-threaded scheduler, which runs it one second
 * later. The task then calls the matching callback on every provider registered at that moment.
 * Initialization runs at construction when the configuration reports paused; otherwise it waits
 * for the configuration-loaded local broadcast or the PPConfiguration load callback. Plain
 * trackEvent calls made before then are queued and replayed afterwards, and a few methods also
 * notify the optional IssueViewCallbacks listener directly on the caller's thread.
 */
package ralsavia.com.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ad4screen.sdk.A4S;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitcore.utils.version.AppVersionManager;
import com.ralsavia.paperlitcore.utils.version.VersionListener;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.analytics.IssueViewCallbacks;
import com.ralsavia.reader.model.LoadCallback;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import ralsavia.com.analytics.tracking.AnalyticsListener;
import ralsavia.com.analytics.tracking.AnalyticsProvider;
import ralsavia.com.analytics.tracking.FacebookProvider;
import ralsavia.com.analytics.tracking.FlurryProvider;
import ralsavia.com.analytics.tracking.NetMetrixProvider;
import ralsavia.com.analytics.tracking.RalsaviaAnalyticsProvider;
import ralsavia.com.analytics.tracking.WebtrekkAnalytics;

public class AnalyticsManager implements VersionListener, AnalyticsTracker, LoadCallback {

    /**
     * Maps the short keys used by trackEventByKey to dotted event templates whose braced parts,
     * such as bundleId, edition or pageNumber, are handed to ParamsReplacer.replace as written. A
     * key not listed here makes get return null.
     */
    private final Map<String, String> eventNames = new HashMap<String, String>() {
        {
            put("edicola_info_open", "app.{bundleId}.{bundleVersion}.edicola.info.open");
            put("edicola_arretrati_open", "app.{bundleId}.{bundleVersion}.edicola.arretrati.{edition}.open");
            put("edicola_archivio_open", "app.{bundleId}.{bundleVersion}.edicola.archivio.{edition}.open");
            put("edicola_preferiti_open", "app.{bundleId}.{bundleVersion}.edicola.preferiti.open");
            put("edicola_profile_open", "app.{bundleId}.{bundleVersion}.edicola.profile.open");
            put("edicola_customercare_open", "app.{bundleId}.{bundleVersion}.edicola.customercare.open");
            put("edicola_edizione_open", "app.{bundleId}.{bundleVersion}.edicola.edizione.open");
            put("sfoglio_contenuti_pagina_click", "app.{bundleId}.{bundleVersion}.sfoglio.contenuti." +
                    "{publicationId}.{issueId}.{pageNumber}.pagina.click");
            put("sfoglio_contenuti_section_click", "app.{bundleId}.{bundleVersion}.sfoglio.contenuti." +
                    "{publicationId}.{issueId}.{section}.section.click");
        }
    };

    /**
     * Keyed by provider class, so a second put for the same class replaces the first. Dispatch
     * walks values() of a HashMap, so the order in which providers receive one event is not
     * defined. The map stays empty when Logger is enabled.
     */
    private final Map<Class, AnalyticsListener> trackers = new HashMap<>();
    /**
     * One worker thread, so dispatch tasks never overlap one another, and because they all use the
     * same delay they run in the order they were submitted.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Set once by initialize; it also decides whether trackEvent schedules an event or queues it
     * in pendingEvents.
     */
    private boolean started = false;
    /**
     * Read by the constructor and every init method, but assigned nowhere in this class.
     */
    AppConfiguration configuration;
    private Application application;
    /**
     * Optional; every use checks it for null, and its callbacks run synchronously on the caller's
     * thread rather than on the executor.
     */
    private IssueViewCallbacks listener;

    /**
     * Category and action pairs from trackEvent calls made before start, drained front first by
     * flushPendingEvents so they are replayed in call order.
     */
    private final CopyOnWriteArrayList<PendingEvent> pendingEvents = new CopyOnWriteArrayList<>();

    public AnalyticsManager(Application application) {
        this.application = application;
        // configuration is dereferenced on the next line and is not assigned anywhere in this
        // class, so it has to be non-null once this call returns.
        AnalyticsDispatcher.inject(this);
        // When the configuration is not paused, setup waits for the
        // "SPApplication.configurationLoaded" local broadcast; when it is paused, setup runs at
        // once. Later broadcasts call initialize again, which the started flag turns into a no-op.
        if (!configuration.isPaused()) {
            LocalBroadcastManager.getInstance(application).registerReceiver(
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            initialize();
                        }
                    },
                    new IntentFilter("SPApplication.configurationLoaded")
            );
        } else {
            initialize();
        }
    }

    @Override
    public void setListener(IssueViewCallbacks listener) {
        // Replaces any previous listener; passing null turns off the synchronous callbacks in the
        // download-started, purchase, subscription, account and screen-view methods.
        this.listener = listener;
    }

    private void initialize() {
        // Reached from the constructor, the broadcast receiver and onLoaded; only the first call
        // does any work.
        if (!started) {
            // Accengage tracking through A4S is switched off on every first initialization,
            // whether or not logging is enabled and whether or not the Accengage provider is
            // registered below.
            disableTracking();
            // With Logger enabled, no provider and no version listener are added, so every
            // dispatch loops over an empty map; started is still set and pending events are still
            // flushed.
            if (!Logger.isEnabled()) {
                // The Ralsavia provider is added whenever logging is off. The others depend on
                // configuration flags or on non-empty keys.
                initRalsaviaTracker();
                onReserved();
                initFlurryTracker();
                initAccengageTracker();
                initFacebookTracker();
                initNetMetrixTracker();
                initWebtrekkTracker();

                // Enables onFirstInstall, which schedules dispatchAppFirstInstall to the providers
                // registered just above.
                AppVersionManager.getInstance().addListener(application, this);
            }
            // Must come before the flush: flushPendingEvents goes through trackEvent, and with
            // started still false each replayed event would be appended back to the list and the
            // while loop would never end.
            started = true;
            flushPendingEvents();
        }
    }

    private void initFacebookTracker() {
        // Facebook is registered only when the facebook_app_id string resource is non-empty.
        if (!StringUtils.isEmpty(application.getString(R.string.facebook_app_id))) {
            FacebookProvider facebookProvider = new FacebookProvider();
            trackers.put(FacebookProvider.class, facebookProvider);
        }
    }

    private void initRalsaviaTracker() {
        // No empty check is made on this key, unlike the Flurry key and the NetMetrix values; the
        // provider is built with whatever the configuration returns.
        String key = configuration.getGoogleTrackingId();
        RalsaviaAnalyticsProvider provider = new RalsaviaAnalyticsProvider(key, application);
        trackers.put(RalsaviaAnalyticsProvider.class, provider);
    }

    private void disableTracking() {
        A4S.disableTracking(application, true);
    }

    private void initAccengageTracker() {
        // Accengage is registered only when the configuration flag is on.
        if (configuration.isAccengageEnabled()) {
            AnalyticsProvider analytics = new AnalyticsProvider(application);
            trackers.put(AnalyticsProvider.class, analytics);
        }
    }

    private void initFlurryTracker() {
        if (configuration.isFlurryEnabled()) {
            String secret = configuration.getFlurryApiKey();
            // The key must be non-null and not blank, and it is passed trimmed: "  abc " becomes
            // "abc", while "   " registers nothing.
            if ((secret != null) && secret.trim().length() > 0) {
                FlurryProvider flurry = new FlurryProvider(secret.trim(), application);
                trackers.put(FlurryProvider.class, flurry);
            }
        }
    }

    private void initNetMetrixTracker() {
        if (configuration.isNetMetrixEnabled()) {
            String language = configuration.getNetMetrixLanguage();
            String offerName = configuration.getNetMetrixOfferName();
            // Both language and offer name must be non-empty; if either is missing, NetMetrix is
            // not registered even when enabled.
            if (!StringUtils.isEmpty(language) && !StringUtils.isEmpty(offerName)) {
                NetMetrixProvider netMetrix = new NetMetrixProvider(application, language, offerName);
                trackers.put(NetMetrixProvider.class, netMetrix);
            }
        }
    }

    private void initWebtrekkTracker() {
        if (configuration.isWebtrekkEnabled()) {
            // Unlike the other providers, Webtrekk receives the whole configuration object.
            WebtrekkAnalytics tracker = new WebtrekkAnalytics(application, configuration);
            trackers.put(WebtrekkAnalytics.class, tracker);
        }
    }

    /**
     * App Version Manager interface
     */
    @Override
    public void onFirstInstall(final String version) {
        // The version argument is not used; only the fact of a first install is scheduled.
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchAppFirstInstall();
            }
        });
    }

    @Override
    public void onUpgrade(String version) {}

    /**
     * Pp Config Manager interface
     */
    @Override
    public void onLoaded(PPConfiguration ppConfiguration) {
        // Unsubscribes before initializing so later configuration loads do not call back here;
        // initialize is also guarded by started.
        ppConfiguration.removeListener(this);
        initialize();
    }

    // Events reach the trackers one second later, on a single background thread.
    private void schedule(Runnable command) {
        // Dispatch reads trackers when the task runs, not when it is scheduled, so an event
        // reaches only the providers registered by then.
        executor.schedule(command, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Fragment/Activity tracking
     */
    @Override
    public void trackActivityCreated(final Activity activity) {
        // Lifecycle and other track methods schedule regardless of started; only trackEvent is
        // queued before initialization.
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchActivityCreated(activity);
            }
        });
    }

    private void dispatchActivityCreated(Activity activity) {
        // Runs on the executor thread and calls each registered provider with no filtering; most
        // dispatch methods below follow this pattern.
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onActivityCreated(activity);
        }
    }

    @Override
    public void trackActivityDestroyed(final Activity activity) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchActivityDestroyed(activity);
            }
        });
    }

    private void dispatchActivityDestroyed(Activity activity) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onActivityDestroyed(activity);
        }
    }

    @Override
    public void trackActivityResumed(final Activity activity) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchActivityResumed(activity);
            }
        });
    }

    private void dispatchActivityResumed(Activity activity) {
        for (AnalyticsListener tracker : trackers.values()) {
            // Resume is reported to providers as a foreground callback, and pause below as a
            // background callback.
            tracker.onActivityForeground(activity);
        }
    }

    @Override
    public void trackActivityPaused(final Activity activity) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchActivityPaused(activity);
            }
        });
    }

    private void dispatchActivityPaused(Activity activity) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onActivityBackground(activity);
        }
    }

    @Override
    public void trackEvent(final String category, final String action) {
        // Before start, the pair is queued and replayed by flushPendingEvents; afterwards it is
        // scheduled like every other event. For example, trackEvent("menu", "open") made during
        // startup is held until initialize runs, then scheduled one second after that.
        if (started) {
            schedule(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent(category, action);
                }
            });
        } else {
            pendingEvents.add(new PendingEvent(category, action));
        }
    }

    private void dispatchEvent(String category, String action) {
        for (AnalyticsListener tracker : trackers.values()) {
            // Only this dispatch consults isTracking with the category; a provider that returns
            // false for it is skipped for this event only.
            if (tracker.isTracking(category)) {
                tracker.onEvent(category, action);
            }
        }
    }

    @Override
    public void trackEventByKey(String category, String label) {
        // The key selects a template and the label becomes the action. For example,
        // "edicola_info_open" with label "home" passes
        // "app.{bundleId}.{bundleVersion}.edicola.info.open" to ParamsReplacer.replace, and its
        // result is tracked as the category with "home" as the action.
        final String eventName = com.ralsavia.reader.util.ParamsReplacer.replace(eventNames.get(category));
        // Nothing is tracked when the replaced name or the label is null; otherwise the pair
        // follows the trackEvent path, including queuing before start.
        if ((eventName != null) && (label != null)) {
            trackEvent(eventName, label);
        }
    }

    @Override
    public void trackIssueDownloadStarted(final PPIssue issue) {
        // Featured issues are skipped entirely: no dispatch and no listener refresh.
        if (issue.isFeatured()) {
            return;
        }
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchIssueDownloadStarted(issue);
            }
        });
        // The listener is told immediately on the caller's thread, about a second before providers
        // see the download start.
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void dispatchIssueDownloadStarted(PPIssue issue) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onIssueDownloadStarted(issue);
        }
    }

    @Override
    public void trackIssueDownloadCanceled(
            final PPIssue issue, final int size, final String source) {
        // As with the other download events, featured issues are not reported.
        if (issue.isFeatured()) {
            return;
        }
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchIssueDownloadCanceled(issue, size, source);
            }
        });
    }

    private void dispatchIssueDownloadCanceled(PPIssue issue, int size, String source) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onIssueDownloadCanceled(issue, size, source);
        }
    }

    @Override
    public void trackPageReadStart(final PPIssue issue, final int pageNumber, final String title) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchPageReadStart(issue, pageNumber, title);
            }
        });
    }

    private void dispatchPageReadStart(PPIssue issue, int pageNumber, String title) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onPageReadStart(issue, pageNumber, title);
        }
    }

    @Override
    public void trackPageReadEnd(final PPIssue issue, final int pageNum) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchPageReadEnd(issue, pageNum);
            }
        });
    }

    private void dispatchPageReadEnd(PPIssue issue, int pageNum) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onPageReadEnd(issue, pageNum);
        }
    }

    @Override
    public void trackContentOpened(
            final PPIssue issue, final String contentType, final String contentUrl, final String contentName) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchContentOpened(issue, contentType, contentUrl, contentName);
            }
        });
    }

    private void dispatchContentOpened(PPIssue issue, String contentType, String contentUrl, String contentName) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onContentOpened(issue, contentType, contentUrl, contentName);
        }
    }

    @Override
    public void trackTransactionFail(final String productId, final String errorMessage) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchTransactionFail(productId, errorMessage);
            }
        });
    }

    private void dispatchTransactionFail(String productId, String errorMessage) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onTransactionFail(productId, errorMessage);
        }
    }

    @Override
    public void trackLinkEvent(String uri) {
        // The parameter name is used twice: to read the event name and to rebuild the text that is
        // stripped from the uri.
        final String pptrack = "pptrack";
        final String eventName = RalsaviaUtilities.extractParameter(uri, pptrack);
        String parametersToRemove = pptrack + "=" + eventName;
        // Removing "&pptrack=..." first keeps the query well formed when the parameter is not
        // first: if extractParameter returns "open", "page?a=1&pptrack=open&b=2" becomes
        // "page?a=1&b=2".
        uri = uri.replace("&" + parametersToRemove, "");
        // Catches the parameter when no ampersand precedes it: "page?pptrack=open&b=2" becomes
        // "page?&b=2". In the earlier example, nothing is left to replace here. String.replace
        // removes every occurrence, not just the first.
        final String params = uri.replace(parametersToRemove, "");
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchLinkEvent(eventName, params);
            }
        });
    }

    private void dispatchLinkEvent(String eventName, String params) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onLinkEvent(eventName, params);
        }
    }

    @Override
    public void trackAdView(final String adType, final String adUrl) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchAdView(adType, adUrl);
            }
        });
    }

    private void dispatchAdView(String adType, String adUrl) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onAdView(adType, adUrl);
        }
    }

    @Override
    public void trackAdError(final String adType, final String adUrl) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchAdError(adType, adUrl);
            }
        });
    }

    private void dispatchAdError(String adType, String adUrl) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onAdError(adType, adUrl);
        }
    }

    @Override
    public void trackAdViewEnd(final String adType, final String adUrl) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchAdViewEnd(adType, adUrl);
            }
        });
    }

    private void dispatchAdViewEnd(String adType, String adUrl) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onAdViewEnd(adType, adUrl);
        }
    }

    @Override
    public void trackFeedItemView(final String title, final String url) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchFeedItemView(title, url);
            }
        });
    }

    private void dispatchFeedItemView(String title, String url) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onFeedItemView(title, url);
        }
    }

    @Override
    public void trackIssueDownloadCompleted(
            final PPIssue issue, final int size, final String source) {
        // Completed downloads of featured issues are not reported.
        if (issue.isFeatured()) {
            return;
        }
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchIssueDownloadCompleted(issue, size, source);
            }
        });
    }

    private void dispatchIssueDownloadCompleted(PPIssue issue, int size, String source) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onIssueDownloadCompleted(issue, size, source);
        }
    }

    @Override
    public void trackIssueDownloadFailed(
            final PPIssue issue, final String message, final String type) {
        // Failed downloads of featured issues are not reported.
        if (issue.isFeatured()) {
            return;
        }
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchIssueDownloadFailed(issue, message, type);
            }
        });
    }

    private void dispatchIssueDownloadFailed(PPIssue issue, String message, String type) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onIssueDownloadFailed(issue, message, type);
        }
    }

    @Override
    public void trackProductView(
            final String productId, final String issueName, final String productType, final String fileName) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchProductView(productId, issueName, productType, fileName);
            }
        });
    }

    private void dispatchProductView(String productId, String issueName, String productType, String fileName) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onProductView(productId, issueName, productType, fileName);
        }
    }

    @Override
    public void trackSubscriptionView(final List<Product> products) {
        // The list is captured by reference and read a second later, so changes made to it before
        // the task runs are what providers see.
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchSubscriptionView(products);
            }
        });
    }

    private void dispatchSubscriptionView(List<Product> products) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onSubscriptionView(products);
        }
    }

    @Override
    public void trackProductAdd(
            final String productId, final String productTitle, final String productType,
            final String price, final String currency, final String fileName) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchProductAdd(
                        productId, productTitle, productType, price, currency, fileName);
            }
        });
    }

    private void dispatchProductAdd(
            String productId, String productTitle, String productType,
            String price, String currency, String fileName) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onProductAdd(
                    productId, productTitle, productType, price, currency, fileName);
        }
    }

    @Override
    public void trackSubscriptionAdd(
            final String productId, final String productTitle, final String productType,
            final String price, final String currency) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchSubscriptionAdd(productId, productTitle, productType, price, currency);
            }
        });
    }

    private void dispatchSubscriptionAdd(String productId, String productTitle, String productType, String price, String currency) {
        for (AnalyticsListener tracker: trackers.values()) {
            tracker.onSubscriptionAdd(productId, productTitle, productType, price, currency);
        }
    }

    @Override
    public void trackPurchaseConfirm(
            final String productId, final String productTitle, final String price,
            final String currency, final String transactionId, final String fileName) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchPurchaseConfirm(productId, productTitle, price, currency, transactionId, fileName);
            }
        });
        // The listener's stop callback fires synchronously after a purchase confirmation, before
        // providers receive the event.
        if (listener != null) {
            listener.onStop();
        }
    }

    private void dispatchPurchaseConfirm(
            String productId, String productTitle, String price,
            String currency, String transactionId, String fileName) {
        for (AnalyticsListener tracker : trackers.values()) {
            // Single purchases are tagged with the fixed type "single", and Guava's nullToEmpty
            // turns a null fileName into "", so providers never get null there from this path.
            tracker.onPurchaseConfirm(
                    productId, productTitle, "single", price, currency, transactionId,
                    com.google.common.base.Strings.nullToEmpty(fileName));
        }
    }

    @Override
    public void trackSubscriptionConfirm(
            final String productId, final String productTitle, final String price,
            final String currency, final String transactionId) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchSubscriptionConfirm(productId, productTitle, price, currency, transactionId);
            }
        });
        if (listener != null) {
            // A subscription confirmation triggers the listener's destroy callback synchronously.
            listener.onDestroy();
        }
    }

    private void dispatchSubscriptionConfirm(
            String productId, String productTitle, String price, String currency, String transactionId) {
        for (AnalyticsListener tracker : trackers.values()) {
            // Subscriptions are tagged with the fixed type "subscription" and carry no fileName,
            // unlike single purchases.
            tracker.onSubscriptionConfirm(
                    productId, productTitle, "subscription", price, currency, transactionId);
        }
    }

    @Override
    public void trackEventWithParameters(final String eventName, final Map<String, Object> parameters) {
        // Like the subscription list, the parameter map is captured by reference, so providers see
        // its contents as they are when the task runs.
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchEventWithParams(eventName, parameters);
            }
        });
    }

    private void dispatchEventWithParams(String eventName, Map<String, Object> parameters) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onEventWithParameters(eventName, parameters);
        }
    }

    @Override
    public void trackIssueOpened(
            final PPIssue issue, final String section, final String secSection, final String date, final int pagesViewed) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchIssueWithCount(issue, section, secSection, date, pagesViewed);
            }
        });
    }

    private void dispatchIssueWithCount(
            PPIssue issue, String section, String secSection, String date, int pagesViewed) {
        for (AnalyticsListener tracker : trackers.values()) {
            // Despite the dispatch method's name, this forwards to the providers' trackIssueOpened
            // with the page count unchanged.
            tracker.trackIssueOpened(issue, section, secSection, date, pagesViewed);
        }
    }

    @Override
    public void trackLabelledEvent(final String action, final String label, final int value) {
        schedule(new Runnable() {
            @Override
            public void run() {
                // Label and value go to providers unchanged; unlike trackEvent, this is not
                // filtered by isTracking.
                dispatchLabelledEvent(action, label, value);
            }
        });
    }

    private void dispatchLabelledEvent(String action, String label, int value) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onLabelledEvent(action, label, value);
        }
    }

    @Override
    public void trackCountedEvent(final String category, final String action, final int value) {
        schedule(new Runnable() {
            @Override
            public void run() {
                // Not filtered by isTracking or queued before start, even though it takes a
                // category like trackEvent.
                dispatchCountedEvent(category, action, value);
            }
        });
    }

    private void dispatchCountedEvent(String category, String action, int value) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onCountedEvent(category, action, value);
        }
    }

    @Override
    public void trackFeedItemShare(final String title, final String url) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchFeedItemShare(title, url);
            }
        });
    }

    private void dispatchFeedItemShare(String title, String url) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onFeedItemShare(title, url);
        }
    }

    @Override
    public void trackHtml5Overlay(final String guid, final String version, final String overlayId) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchHtml5Overlay(guid, version, overlayId);
            }
        });
    }

    private void dispatchHtml5Overlay(String guid, String version, String overlayId) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onHtml5Overlay(guid, version, overlayId);
        }
    }

    @Override
    public void trackNewsstandSearch(final String searchTerm) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchNewsstandSearch(searchTerm);
            }
        });
    }

    private void dispatchNewsstandSearch(String searchTerm) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onNewsstandSearch(searchTerm);
        }
    }

    @Override
    public void trackBookmarkSaved(final String guid, final String version, final int pageNumber) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchBookmarkSaved(guid, version, pageNumber);
            }
        });
    }

    private void dispatchBookmarkSaved(String guid, String version, int pageNumber) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onBookmarkSaved(guid, version, pageNumber);
        }
    }

    @Override
    public void trackPdfSearch(final String guid, final String version, final String searchTerm) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchPdfSearch(guid, version, searchTerm);
            }
        });
    }

    private void dispatchPdfSearch(String guid, String version, String searchTerm) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onPdfSearch(guid, version, searchTerm);
        }
    }

    @Override
    public void trackDeviceIdChanged(final String key, final String value) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchDeviceIdChanged(key, value);
            }
        });
    }

    private void dispatchDeviceIdChanged(String key, String value) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onDeviceIdChanged(key, value);
        }
    }

    /**
     * Account management tracking
     */
    @Override
    public void trackAccountStatus(final AppAccountList appAccountList) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchAccountStatus(appAccountList);
            }
        });
        if (listener != null) {
            // Runs immediately on the caller's thread and dereferences appAccountList, so a null
            // list throws NullPointerException here whenever a listener is set.
            listener.setReady(appAccountList.getAccount().hasRalsaviaId());
        }
    }

    private void dispatchAccountStatus(AppAccountList appAccountList) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onAccountStatus(appAccountList);
        }
    }

    private void dispatchAppFirstInstall() {
        for (AnalyticsListener tracker : trackers.values()) {
            // Reached only through onFirstInstall, which requires the version listener added
            // during initialize.
            tracker.onAppFirstInstall();
        }
    }

    /**
     * Private support stuff
     */
    private void flushPendingEvents() {
        while (!pendingEvents.isEmpty()) {
            // remove(0) keeps call order; each replayed pair goes through trackEvent, which
            // schedules it now that started is true.
            PendingEvent pendingEvent = pendingEvents.remove(0);
            trackEvent(pendingEvent.getName(), pendingEvent.getValue());
        }
    }

    @Override
    public void trackScreenView(String category, String action, FragmentActivity fragmentActivity) {
        schedule(new Runnable() {
            @Override
            public void run() {
                // Providers receive only the action and the activity; the category is used only
                // for the listener switch below.
                dispatchScreenView(action, fragmentActivity);
            }
        });
        // Runs synchronously and only when a listener is set, which also protects the listener
        // calls in dispatchNamedEvent.
        if (listener != null) {
            dispatchNamedEvent(category);
        }
    }

    private void dispatchScreenView(String action, FragmentActivity fragmentActivity) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onScreenView(action, fragmentActivity);
        }
    }

    private void dispatchNamedEvent(String name) {
        // A switch on a null String throws NullPointerException, so the category must be non-null
        // when a listener is set. Only three values act: "channel" calls onPause, "newsstand"
        // calls onResume, and "webContent" calls onReady; any other category is ignored.
        switch (name) {
            case "channel":
                listener.onPause();
                break;

            case "newsstand":
                listener.onResume();
                break;

            case "webContent":
                listener.onReady();
                break;

            default:
                break;
        }
    }

    @Override
    public void trackAdClick(final String adType, final String adUrl) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchAdClick(adType, adUrl);
            }
        });
    }

    private void dispatchAdClick(String adType, String adUrl) {
        for (AnalyticsListener tracker : trackers.values()) {
            // Clicks go to providers through their own callback, separate from ad views and ad
            // errors.
            tracker.onAdClick(adType, adUrl);
        }
    }

    @Override
    public void trackCouponRedeem(final boolean success, final String couponCode) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchCouponRedeem(success, couponCode);
            }
        });
    }

    private void dispatchCouponRedeem(boolean success, String couponCode) {
        for (AnalyticsListener tracker : trackers.values()) {
            // The success flag and code are passed unchanged, so a provider receives failed
            // redemptions as well as successful ones.
            tracker.onCouponRedeem(success, couponCode);
        }
    }

    @Override
    public void trackTextToSpeech(final PPIssue issue, final int pageNumber) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchTextToSpeech(issue, pageNumber);
            }
        });
    }

    private void dispatchTextToSpeech(PPIssue issue, int pageNumber) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onTextToSpeech(issue, pageNumber);
        }
    }

    @Override
    public void trackCopy(final PPIssue issue, final int pageNumber) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchCopy(issue, pageNumber);
            }
        });
    }

    private void dispatchCopy(PPIssue issue, int pageNumber) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onCopy(issue, pageNumber);
        }
    }

    @Override
    public void trackHighlight(final PPIssue issue, final int pageNumber) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchHighlight(issue, pageNumber);
            }
        });
    }

    private void dispatchHighlight(PPIssue issue, int pageNumber) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onHighlight(issue, pageNumber);
        }
    }

    @Override
    public void trackNote(final PPIssue issue, final int pageNumber) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchNote(issue, pageNumber);
            }
        });
    }

    private void dispatchNote(PPIssue issue, int pageNumber) {
        for (AnalyticsListener tracker : trackers.values()) {
            tracker.onNote(issue, pageNumber);
        }
    }

    @Override
    public void trackAdImpressionDuration(final String adType, final String adUrl, final String duration) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchAdImpressionDuration(adType, adUrl, duration);
            }
        });
    }

    private void dispatchAdImpressionDuration(String adType, String adUrl, String duration) {
        for (AnalyticsListener tracker : trackers.values()) {
            // The duration arrives as a String and is forwarded as is; this class does not parse
            // or validate it.
            tracker.onAdImpressionDuration(adType, adUrl, duration);
        }
    }

    @Override
    public void trackChannelEvent(final String action, final String channel) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchChannelEvent(action, channel);
            }
        });
    }

    private void dispatchChannelEvent(String action, String channel) {
        for (AnalyticsListener tracker : trackers.values()) {
            // Providers receive the action and channel; this path never calls the listener's pause
            // callback, which only a screen view with category "channel" triggers.
            tracker.onChannelEvent(action, channel);
        }
    }

    @Override
    public void trackArticleRead(final String eventName, final String articleUrl, final String articleTitle, final String source) {
        schedule(new Runnable() {
            @Override
            public void run() {
                dispatchArticleRead(eventName, articleUrl, articleTitle, source);
            }
        });
    }

    private void dispatchArticleRead(String eventName, String articleUrl, String articleTitle, String source) {
        for (AnalyticsListener tracker : trackers.values()) {
            // The caller supplies eventName directly; it is not looked up in eventNames or passed
            // through ParamsReplacer.
            tracker.onArticleRead(eventName, articleUrl, articleTitle, source);
        }
    }

    private void onReserved() {
    }
}
