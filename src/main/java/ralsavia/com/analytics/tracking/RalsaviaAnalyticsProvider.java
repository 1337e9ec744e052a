/*
 * Turns reader events (app lifecycle, issue downloads and reads, ad views, purchases, feed and PDF
 * actions) into string-keyed maps and forwards them to an AnalyticsTracker, also echoing most
 * event names through the host's showMessage. Paired events are matched through shared state: open
 * issue reads, ad views and purchases wait in in-memory lists, and downloads in progress wait in a
 * string set preference, until the matching end call measures the elapsed time and sends the
 * event. Each start call must come before its end call; an end with no matching start sends
 * nothing, except endPurchase, which still sends with duration "0". When an activity pauses, every
 * pending read, ad view and purchase is closed, and a session event is scheduled that a quick
 * resume cancels.
 */
package ralsavia.com.analytics.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.StringSetPreference;
import com.ralsavia.reader.util.logging.Logger;

import ralsavia.com.analytics.core.AdViewRecord;
import ralsavia.com.analytics.tracker.AnalyticsTracker;
import ralsavia.com.analytics.core.IssueOpenRecord;
import ralsavia.com.analytics.core.PurchaseDuration;
import ralsavia.com.analytics.core.PurchaseRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its callbacks through AnalyticsListener; callers reach every tracking path through the
 * overrides below, and the only private helpers are isDebugUiEnabled, flushPending and
 * trackPdfEdit.
 */
public class RalsaviaAnalyticsProvider extends AnalyticsListener {

    private static final String TAG = "Ralsavia";
    /**
     * Application host used as the on-screen echo for events via showMessage, and cast to Context
     * to back the download preference.
     */
    private final ReaderHost log;
    private final AnalyticsTracker tracker;
    /**
     * Holds one entry per download in progress, each "ppuid/nauid/startMillis", written by
     * markIssueDownloading and removed by the completed or canceled callbacks.
     */
    private final StringSetPreference activeDownloads;

    //used to calculate the duration of an individual accessposition
    private long sessionStartMillis = -1;
    //used to automatically send out access on activity paused
    private Timer sessionTimer = new Timer();

    /**
     * Reads started by startIssueRead and not yet closed by endIssueRead or flushPending.
     */
    private final List<IssueOpenRecord> openIssueRecords = new ArrayList<>();
    /**
     * Ad views started by startAdView, removed by trackAdError, trackAdImpression or flushPending.
     */
    private final List<AdViewRecord> adImpressions = new ArrayList<>();
    /**
     * Purchases started by startPurchase; startPurchase closes any still open first, so at most
     * one is held after it returns.
     */
    private final List<PurchaseRecord> purchases = new ArrayList<>();

    /**
     * Only aKey and context reach the tracker; the preference is bound to the application host,
     * not to the passed context.
     */
    public RalsaviaAnalyticsProvider(String aKey, Context context) {
        log = PPApplication.getInstance();
        activeDownloads = new StringSetPreference("PPActiveDownloads", (Context) log);
        tracker = new AnalyticsTracker(aKey, context);
        // Debug UI is on only when the config value parses as "true" (ignoring case); the default
        // "false" and any other text leave it off, so refresh is skipped.
        if (isDebugUiEnabled()) {
            log.refresh();
        }
    }

    private boolean isDebugUiEnabled() {
        return Boolean.parseBoolean(PPConfiguration.getInstance().getString("analytics-ralsavia-debug-ui", "false"));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Cancelling the timer drops a session event scheduled by a pause less than 2000 ms ago,
        // and because that task never ran, sessionStartMillis keeps its old value and the session
        // carries on. Example: resume at 0, pause at 60000, resume at 61000, pause at 120000 sends
        // one session of 120000 ms.
        sessionTimer.cancel();
        // -1 marks "no session running"; only the timer task resets it, so repeated resumes keep
        // the first start time.
        if (sessionStartMillis == -1) {
            sessionStartMillis = Calendar.getInstance().getTimeInMillis();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Duration is computed now, at pause time, so the 2000 ms delay before sending is not
        // counted.
        final long duration = Calendar.getInstance().getTimeInMillis() - sessionStartMillis;
        TimerTask trackAccessposition = new TimerTask() {

            @Override
            public void run() {
                // The task runs on the Timer's own thread; a non-positive duration is not sent,
                // but the session is still reset.
                if (duration > 0) {
                    log.showMessage("[session]");
                    tracker.trackSession(duration);
                }
                sessionStartMillis = -1;
            }
        };

        // Pending reads, ad views and purchases are closed at the pause, so their durations end
        // here rather than at the next resume.
        flushPending();
        // A cancelled Timer cannot schedule again, so a fresh one is created for every pause.
        sessionTimer = new Timer();
        sessionTimer.schedule(trackAccessposition, 2000);
    }

    /**
     * Accepts value as a JSON object text and flattens its top-level keys into a string map.
     * Example: {"a":"1","b":"2"} gives {a=1, b=2}; plain text such as hello does not parse, so the
     * event goes out as {value=hello}. Several methods below build JSON only to send it through
     * here.
     */
    @Override
    public void trackEvent(String name, String value) {
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(value);
        } catch (JSONException e) {
            Log.w(TAG, "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + name + "; with value: " + value + ". Trying to recover");
            try {
                data.put("value", value);
            } catch (JSONException e1) {
                Log.e(TAG, "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + name + "; with value: " + value + ". Failed to recover", e1);
            }
        }
        // A JSONException while reading the keys drops the whole event after logging; no partial
        // map is sent.
        try {
            Iterator<?> i = data.keys();
            String key;
            Map<String, String> map = new HashMap<>();
            while (i.hasNext()) {
                key = (String) i.next();
                map.put(key, data.getString(key));
            }
            log.showMessage("[" + name + "]");
            tracker.trackEvent(name, map);
        } catch (JSONException e) {
            Log.e(TAG, "PPRalsaviaAnalyticsProvider.trackEvent - error processing event: " + name + "; with value: " + value + ". Failed to track", e);
        }
    }

    /**
     * Ids are compared by position after splitting on "/", so a publication or gallery id
     * containing a slash would not match its own entry.
     */
    @Override
    public void markIssueDownloading(PPIssue anIssue) {
        final String currentPPuid = anIssue.getPublicationId();
        final String currentNAuid = anIssue.getGalleryId();
        boolean trackIssue = false;
        for (String activeDownload : activeDownloads.getStrings()) {
            String[] components = activeDownload.split("/");
            if (currentPPuid.equals(components[0]) && currentNAuid.equals(components[1])) {
                trackIssue = true;
            }
        }
        // An issue already listed keeps its original entry and start time; a repeated call does
        // not restart the clock.
        if (!trackIssue) {
            // entry format: ppuid/nauid/startMillis
            String ad = String.format("%s/%s/%d", currentPPuid, currentNAuid, Calendar.getInstance().getTimeInMillis());
            activeDownloads.addString(ad);
        }
    }

    /**
     * Every stored entry is parsed and timed, but only entries whose publication and gallery ids
     * match the issue produce an event.
     */
    @Override
    public void trackIssueDownloadCompleted(PPIssue anIssue, int version, String freeformat) {
        for (String activeDownload : activeDownloads.getStrings()) {
            String[] components = activeDownload.split("/");
            final String currentPPuid = anIssue.getPublicationId();
            final String currentNAuid = anIssue.getGalleryId();
            final String experience = anIssue.getEdition();
            final String catalog = anIssue.getCatalogId();
            final String catUuid = anIssue.getCategory();

            // Elapsed time since markIssueDownloading. Example: entry "P1/G7/1000" finished at
            // 6000 gives a duration of "5000".
            long millis = Calendar.getInstance().getTimeInMillis() - Long.parseLong(components[2]);
            final String duration = String.valueOf(millis);
            String blockid = getBlockId(anIssue);
            if (currentPPuid.equals(components[0]) && currentNAuid.equals(components[1])) {
                // A non-positive elapsed time sends nothing and leaves the entry in place.
                if (millis > 0) {
                    Map<String, String> map = new HashMap<>();
                    map.put(AnalyticsTracker.KEY_GUID, currentPPuid);
                    map.put(AnalyticsTracker.KEY_VERSION, currentNAuid);
                    map.put(AnalyticsTracker.KEY_DURATION, duration);
                    map.put(AnalyticsTracker.KEY_CATALOG, catalog);
                    map.put(AnalyticsTracker.KEY_EXPERIENCE, experience);
                    map.put(AnalyticsTracker.KEY_BLOCK_ID, blockid);
                    map.put(AnalyticsTracker.KEY_DOWNLOAD_VERSION, String.valueOf(version));
                    map.put(AnalyticsTracker.KEY_FREE_FORMAT, freeformat);
                    map.put(AnalyticsTracker.KEY_NAME, catUuid);
                    // The event is sent only if this call actually removed the entry, so an entry
                    // already gone yields no event.
                    if (activeDownloads.removeString(activeDownload)) {
                        log.showMessage("[issueDownloadCompleted]");
                        tracker.trackEvent("issueDownloadCompleted", map);
                    }
                }
            }
        }
    }

    /**
     * Matches stored entries the same way as the completed path but sends no duration; the entry
     * is removed after the event whatever removeString returns.
     */
    @Override
    public void trackIssueDownloadCanceled(PPIssue anIssue, int version, String freeformat) {
        for (String activeDownload : activeDownloads.getStrings()) {
            String[] components = activeDownload.split("/");
            final String blockid;
            final String currentPPuid = anIssue.getPublicationId();
            final String currentNAuid = anIssue.getGalleryId();
            blockid = getBlockId(anIssue);
            final String catalog = anIssue.getCatalogId();
            final String experience = anIssue.getEdition();
            if (currentPPuid.equals(components[0]) && currentNAuid.equals(components[1])) {

                Map<String, String> map = new HashMap<>();
                map.put(AnalyticsTracker.KEY_GUID, currentPPuid);
                map.put(AnalyticsTracker.KEY_VERSION, currentNAuid);
                map.put(AnalyticsTracker.KEY_CATALOG, catalog);
                map.put(AnalyticsTracker.KEY_EXPERIENCE, experience);
                map.put(AnalyticsTracker.KEY_BLOCK_ID, blockid);
                map.put(AnalyticsTracker.KEY_DOWNLOAD_VERSION, String.valueOf(version));
                map.put(AnalyticsTracker.KEY_FREE_FORMAT, freeformat);
                log.showMessage("[issueDownloadCanceled]");
                tracker.trackEvent("issueDownloadCanceled", map);
                activeDownloads.removeString(activeDownload);
            }
        }
    }

    @Override
    public void trackIssueDownloadFailed(PPIssue anIssue, String msg, String type) {
        final String blockid;
        blockid = getBlockId(anIssue);
        final String catalog = anIssue.getCatalogId();
        final String experience = anIssue.getEdition();

        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_GUID, anIssue.getPublicationId());
        map.put(AnalyticsTracker.KEY_VERSION, anIssue.getGalleryId());
        map.put(AnalyticsTracker.KEY_BLOCK_ID, blockid);
        map.put(AnalyticsTracker.KEY_CATEGORY, msg);
        map.put(AnalyticsTracker.KEY_CATALOG, catalog);
        map.put(AnalyticsTracker.KEY_EXPERIENCE, experience);
        map.put(AnalyticsTracker.KEY_FREE_FORMAT, type);
        log.showMessage("[issueDownloadFailed]");

        tracker.trackEvent("issueDownloadFailed", map);
    }


    @Override
    public void trackCompletedPurchase(String aPPuid, String version, String msg, String blockid, String aType, String productIdentifier, String price) {

        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_IDENTIFIER, aPPuid);
        map.put(AnalyticsTracker.KEY_DETAIL, version);
        map.put(AnalyticsTracker.KEY_NAME, msg);
        map.put(AnalyticsTracker.KEY_REFERENCE, blockid);
        map.put(AnalyticsTracker.KEY_TYPE, aType);
        log.showMessage(String.format("[completedPurchase][%s]", blockid));

        tracker.trackEvent("completedPurchase", map);
    }

    @Override
    public void trackCompletedPurchase(String aPPuid, String version, String msg, String blockid, String aType, String productIdentifier) {
        // Same event as the seven-argument form, with an empty price.
        trackCompletedPurchase(aPPuid, version, msg, blockid, aType, productIdentifier, "");
    }

    @Override
    public void trackPdfSearch(String guid, String assetVersion, String searchTerm) {
        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_DETAIL, searchTerm);
        map.put(AnalyticsTracker.KEY_GUID, guid);
        map.put(AnalyticsTracker.KEY_VERSION, assetVersion);
        tracker.trackEvent("pdfSearch", map);
    }

    /**
     * Routed through trackEvent(String, String), so the JSON is parsed back into a flat map before
     * sending.
     */
    @Override
    public void trackFeedItemView(String dataPath, String feedIdentifier) {

        JSONObject params = new JSONObject();
        try {
            params.put(AnalyticsTracker.KEY_CATEGORY, feedIdentifier);
            params.put(AnalyticsTracker.KEY_DETAIL, dataPath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if a put failed, carrying whatever keys were added.
        trackEvent("feedItemView", params.toString());
    }

    @Override
    public void trackFeedItemShare(String dataPath, String feedIdentifier) {

        JSONObject params = new JSONObject();
        try {
            params.put(AnalyticsTracker.KEY_CATEGORY, feedIdentifier);
            params.put(AnalyticsTracker.KEY_DETAIL, dataPath);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        trackEvent("feedItemShare", params.toString());
    }

    /**
     * Same JSON-to-trackEvent route as the feed methods, with the overlay id under KEY_CATEGORY.
     */
    @Override
    public void trackHtml5Overlay(String assetGuid, String assetVersion, String overlayId) {
        JSONObject params = new JSONObject();

        try {
            params.put(AnalyticsTracker.KEY_GUID, assetGuid);
            params.put(AnalyticsTracker.KEY_VERSION, assetVersion);
            params.put(AnalyticsTracker.KEY_CATEGORY, overlayId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        trackEvent("html5Overlay", params.toString());
    }

    /**
     * Start time is taken now; endIssueRead subtracts it to get the read duration.
     */
    @Override
    public void startIssueRead(PPIssue issue, int pageNumber, String band) {
        IssueOpenRecord openRecord = new IssueOpenRecord(issue, pageNumber, band, Calendar.getInstance().getTimeInMillis());
        openIssueRecords.add(openRecord);
    }

    @Override
    public void endIssueRead(PPIssue issue, int pageNumber) {

        // Probe record with no band and zero start time; the lookup relies on
        // IssueOpenRecord.equals matching it to the stored record for the same issue and page.
        IssueOpenRecord openRecord = new IssueOpenRecord(issue, pageNumber, null, 0L);

        int index = openIssueRecords.indexOf(openRecord);
        if (index != -1) {
            // The stored record is removed even if no event is sent below, so each start is closed
            // by at most one end.
            openRecord = openIssueRecords.remove(index);
            Map<String, String> map = new HashMap<>();
            PPIssue cp = openRecord.getIssue();

            map.put(AnalyticsTracker.KEY_GUID, cp.getPublicationId());
            map.put(AnalyticsTracker.KEY_VERSION, cp.getGalleryId());
            map.put(AnalyticsTracker.KEY_CATALOG, cp.getCatalogId());
            map.put(AnalyticsTracker.KEY_EXPERIENCE, cp.getEdition());
            // Page is zero-padded to three digits from the stored record, e.g. 7 becomes "007" and
            // 123 stays "123".
            map.put(AnalyticsTracker.KEY_PAGE, String.format("%03d", openRecord.getPageNumber()));
            final String blockid;
            blockid = getBlockId(cp);
            map.put(AnalyticsTracker.KEY_BLOCK_ID, blockid);
            final String agent = openRecord.getBand();
            // The band given to startIssueRead is sent as detail only when it was not null.
            if (agent != null) {
                map.put(AnalyticsTracker.KEY_DETAIL, agent);
            }
            long millis = Calendar.getInstance().getTimeInMillis() - openRecord.getStartTime();
            final String duration = String.valueOf(millis);
            map.put(AnalyticsTracker.KEY_DURATION, duration);
            // Nothing is sent for a non-positive duration or when the page argument is zero or
            // negative.
            if (millis > 0) {
                if (pageNumber > 0) {
                    log.showMessage(String.format("[issueRead][%s]", map.get(AnalyticsTracker.KEY_PAGE)));
                    tracker.trackEvent("issueRead", map);
                }
            }
        }


    }

    @Override
    public void trackFeature(PPIssue currIssue, String GUID, String freeFormat, String timespent) {
        Map<String, String> map = new HashMap<>();
        final String blockid = getBlockId(currIssue);
        map.put(AnalyticsTracker.KEY_GUID, currIssue.getPublicationId());
        map.put(AnalyticsTracker.KEY_VERSION, currIssue.getGalleryId());
        map.put(AnalyticsTracker.KEY_CATALOG, currIssue.getCatalogId());
        map.put(AnalyticsTracker.KEY_EXPERIENCE, currIssue.getEdition());
        map.put(AnalyticsTracker.KEY_NAME, GUID);
        map.put(AnalyticsTracker.KEY_BLOCK_ID, blockid);
        // Null free format and time spent are sent as empty strings so the keys are always
        // present.
        map.put(AnalyticsTracker.KEY_CATEGORY, (freeFormat == null) ? "" : freeFormat);
        map.put(AnalyticsTracker.KEY_DETAIL, (timespent == null) ? "" : timespent);
        log.showMessage(String.format("[feature][%s]", GUID));

        tracker.trackEvent("feature", map);
    }

    @Override
    public void trackTransactionFail(String productIdentifier, String errorMessage) {
        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_IDENTIFIER, productIdentifier);
        map.put(AnalyticsTracker.KEY_MESSAGE, errorMessage);

        log.showMessage("[recordTransactionFail]");

        tracker.trackEvent("recordTransactionFail", map);
    }

    /**
     * eventType becomes the tracker event name as given, with category as its only parameter.
     */
    @Override
    public void trackNamedEvent(String eventType, String category) {
        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_CATEGORY, category);


        log.showMessage(String.format("[%s][%s]", eventType, category));
        tracker.trackEvent(eventType, map);
    }

    @Override
    public void startAdView(String msg, String category) {
        // Start time taken now; trackAdImpression measures the view length from it.
        AdViewRecord adv = new AdViewRecord(category, msg, Calendar.getInstance().getTimeInMillis());
        adImpressions.add(adv);
    }

    @Override
    public void trackAdError(String msg, String category) {
        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_CATEGORY, category);
        map.put(AnalyticsTracker.KEY_NAME, msg);
        // Probe with zero start time removes the first pending view that equals it, so the later
        // impression for that view is not sent.
        AdViewRecord adv = new AdViewRecord(category, msg, 0L);
        adImpressions.remove(adv);
        log.showMessage(String.format("[advError][%s]", msg));
        tracker.trackEvent("advError", map);
    }

    @Override
    public void trackAdImpression(String msg, String category) {
        // Lookup relies on AdViewRecord.equals matching the probe to the stored view; no match
        // sends nothing.
        AdViewRecord adv = new AdViewRecord(category, msg, 0L);
        int index = adImpressions.indexOf(adv);
        if (index != -1) {
            adv = adImpressions.remove(index);
            Map<String, String> map = new HashMap<>();
            // Category comes from the stored view, not the argument, once the view is found.
            map.put(AnalyticsTracker.KEY_CATEGORY, adv.getCategory());
            map.put(AnalyticsTracker.KEY_NAME, msg);
            long millis = Calendar.getInstance().getTimeInMillis() - adv.getStartTime();
            final String duration = String.valueOf(millis);
            map.put(AnalyticsTracker.KEY_DURATION, duration);
            // A view of zero or negative length is removed without an event.
            if (millis > 0) {
                log.showMessage(String.format("[advImpression][%s]", msg));
                tracker.trackEvent("advImpression", map);
            }
        }
    }

    /**
     * Unlike trackAdClickTagged, this path also echoes the click through showMessage.
     */
    @Override
    public void trackAdClick(String msg, String category) {
        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_CATEGORY, category);
        map.put(AnalyticsTracker.KEY_NAME, msg);
        log.showMessage(String.format("[avdClick][%s]", msg));

        tracker.trackEvent("advClick", map);
    }

    /**
     * Closes every pending read, ad view and purchase. Copies are taken first because each end
     * call removes its record from the live list while the loop runs.
     */
    private void flushPending() {

        @SuppressWarnings("unchecked")

        ArrayList<IssueOpenRecord> openIssues = new ArrayList<>(openIssueRecords);

        @SuppressWarnings("unchecked")

        ArrayList<AdViewRecord> openAds = new ArrayList<>(adImpressions);

        @SuppressWarnings("unchecked")

        ArrayList<PurchaseRecord> openPurchases = new ArrayList<>(purchases);

        for (IssueOpenRecord or : openIssues) {
            endIssueRead(or.getIssue(), or.getPageNumber());
        }
        // Clearing drops any record the end call could not match, so nothing pending survives a
        // pause.
        openIssueRecords.clear();

        for (AdViewRecord avr : openAds) {
            trackAdImpression(avr.getMessage(), avr.getCategory());
        }
        adImpressions.clear();
        for (PurchaseRecord purchase : openPurchases) {
            // The record's currency code is passed in the purchaseStatus position, so it goes out
            // under KEY_DETAIL.
            endPurchase(purchase.getPurchaseId(), purchase.getCurrencyCode(), purchase.getAmount(), purchase.getProductId());
        }
        purchases.clear();
    }


    @Override
    public void trackScreenView(String view, FragmentActivity activitySource) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackScreenView(): " + view);
        tracker.trackScreenView(view, activitySource);
    }

    @Override
    public void trackDeviceIdChanged(String changeType, String deviceId) {
        // Built as JSON and sent through trackEvent(String, String), with the device id under the
        // literal key "deviceId".
        JSONObject params = new JSONObject();

        try {
            params.put(AnalyticsTracker.KEY_MESSAGE, changeType);
            params.put("deviceId", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("androidDeviceIdChanged", params.toString());
    }

    @Override
    public void trackSSOStatusUser(AppAccountList accountList) {
        // The account list is only logged; the "login" event is sent with an empty map.
        Logger.debug("PPRalsaviaAnalyticsProvider - trackSSOStatusUser(): " + accountList);

        HashMap<String, String> userData = new HashMap<>();
        tracker.trackEvent("login", userData);

    }

    @Override
    public void trackTextToSpeech(PPIssue issue, int pageNumber) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackTextToSpeechStarted(): " + issue + " page num: " + pageNumber);
        Map<String, String> map = new HashMap<>();
        final String blockid = getBlockId(issue);
        map.put(AnalyticsTracker.KEY_GUID, issue.getPublicationId());
        map.put(AnalyticsTracker.KEY_VERSION, issue.getGalleryId());
        map.put(AnalyticsTracker.KEY_CATALOG, issue.getCatalogId());
        map.put(AnalyticsTracker.KEY_EXPERIENCE, issue.getEdition());
        map.put(AnalyticsTracker.KEY_BLOCK_ID, blockid);
        map.put(AnalyticsTracker.KEY_PAGE, String.valueOf(pageNumber));
        tracker.trackEvent("tts", map);
    }

    @Override
    public void trackCopy(PPIssue issue, int pageNumber) {
        trackPdfEdit(issue, pageNumber, "copy");
    }

    @Override
    public void trackHighlight(PPIssue issue, int pageNumber) {
        trackPdfEdit(issue, pageNumber, "highlight");
    }

    @Override
    public void trackNote(PPIssue issue, int pageNumber) {
        trackPdfEdit(issue, pageNumber, "note");
    }

    /**
     * Shared by copy, highlight and note: all three send the same "pdfEdit" event and differ only
     * in the action stored under KEY_NAME.
     */
    private void trackPdfEdit(PPIssue issue, int pageNumber, String action) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackPdfEdit(): " + action + " " + issue + " page num: " + pageNumber);
        Map<String, String> map = new HashMap<>();
        final String blockid = getBlockId(issue);
        map.put(AnalyticsTracker.KEY_GUID, issue.getPublicationId());
        map.put(AnalyticsTracker.KEY_VERSION, issue.getGalleryId());
        map.put(AnalyticsTracker.KEY_CATALOG, issue.getCatalogId());
        map.put(AnalyticsTracker.KEY_EXPERIENCE, issue.getEdition());
        map.put(AnalyticsTracker.KEY_BLOCK_ID, blockid);
        map.put(AnalyticsTracker.KEY_NAME, action);
        map.put(AnalyticsTracker.KEY_PAGE, String.valueOf(pageNumber));
        tracker.trackEvent("pdfEdit", map);
    }

    @Override
    public void trackAction(String event, Map<String, Object> params) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackAction(): " + event);
        HashMap<String, String> parameters = new HashMap<>();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                parameters.put(key, value.toString());
            }
        }
        tracker.trackEvent(event, parameters);
    }

    @Override
    public void trackRedeemCoupon(boolean success, String couponGuid) {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackRedeemCoupon(): " + couponGuid);
        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_IDENTIFIER, couponGuid);
        tracker.trackEvent("redeemCoupon", map);
    }

    @Override
    public void trackAppFirstInstall() {
        Logger.debug("PPRalsaviaAnalyticsProvider - trackAppFirstInstall()");
        // Sent by event name alone, with no parameter map.
        tracker.trackEvent(AnalyticsTracker.EVENT_FIRST_INSTALL);
    }

    @Override
    public void trackNewsstandSearch(String searchTerm) {

        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_DETAIL, searchTerm);
        tracker.trackEvent("newsstandSearch", map);
    }

    @Override
    public void trackBookmarkSaved(String guid, String version, int pageNumber) {

        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_GUID, guid);
        map.put(AnalyticsTracker.KEY_VERSION, version);
        map.put(AnalyticsTracker.KEY_PAGE, String.valueOf(pageNumber));
        tracker.trackEvent("bookmarkSaved", map);
    }

    @Override
    public void trackAdImpressionDuration(String category, String msg, String duration) {

        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_CATEGORY, category);
        map.put(AnalyticsTracker.KEY_NAME, msg);
        map.put(AnalyticsTracker.KEY_DURATION, duration);
        tracker.trackEvent("advImpression", map);
    }

    @Override
    public void trackAdClickTagged(String category, String msg) {

        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_CATEGORY, category);
        map.put(AnalyticsTracker.KEY_NAME, msg);
        tracker.trackEvent("advClick", map);
    }

    @Override
    public void startPurchase(String purchaseId, String currencyCode, String amount, String productId) {

        // iterate over a copy: endPurchase removes the record from the list
        for (PurchaseRecord purchase : new ArrayList<>(purchases)) {
            // Each pending purchase is sent as ended, with the record's currency code as its
            // status, before the new one is stored.
            endPurchase(purchase.getPurchaseId(), purchase.getCurrencyCode(), purchase.getAmount(), purchase.getProductId());
        }

        // Start time taken now; PurchaseDuration.compute receives this record when the purchase
        // ends.
        PurchaseRecord purchase = new PurchaseRecord(purchaseId, currencyCode, amount, productId, Calendar.getInstance().getTimeInMillis());
        purchases.add(purchase);
    }

    @Override
    public void endPurchase(String purchaseId, String purchaseStatus, String amount, String productId) {
        PurchaseRecord existingValue = null;
        for (PurchaseRecord purchase : purchases) {
            if (purchase.getPurchaseId().equals(purchaseId)
                    && purchase.getAmount().equals(amount)) {
                existingValue = purchase;
                break;
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put(AnalyticsTracker.KEY_CATEGORY, amount);
        map.put(AnalyticsTracker.KEY_DETAIL, purchaseStatus);

        if (productId != null) {
            map.put(AnalyticsTracker.KEY_CATALOG, productId);
        }

        if (existingValue != null) {
            // With no matching record the duration is "0", so an end without a start is still
            // sent.
            map.put(AnalyticsTracker.KEY_DURATION, PurchaseDuration.compute(existingValue));
        } else {
            map.put(AnalyticsTracker.KEY_DURATION, "0");
        }

        // The purchase id itself is the event name, and the amount goes out under KEY_CATEGORY.
        tracker.trackEvent(purchaseId, map);

        // The record is removed only after the event has been handed to the tracker.
        if (existingValue != null) {
            purchases.remove(existingValue);
        }
    }
}
