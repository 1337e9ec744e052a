/*
 * Sends an HTTP GET tracking hit for an issue page view, built from the server prefix, code,
 * current year and month, encoded issue id and display type. The constructor installs a
 * process-wide cookie handler backed by a NetMetrixCookieStore. trackPage builds the URL, skips it
 * if it matches the last one sent, then enqueues a NetMetrixRequest on a Volley queue shared by
 * all instances. Responses, errors and ad events are received but ignored.
 */
package ralsavia.com.analytics.tracking;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URLEncoder;
import java.util.GregorianCalendar;

public class NetMetrixProvider extends AnalyticsListener implements Response.Listener<String>,
        Response.ErrorListener{

    /**
     * Shared by every instance: the last URL sent, without its ?d= suffix, used to drop repeated
     * hits.
     */
    private static String lastRequestedUrl;
    private static RequestQueue requestQueue;
    
    private final Context context;
    private final String cpCode;
    private final String serverPrefix;
    private NetMetrixCookieStore cookieStore;
    
    public NetMetrixProvider(Context context, String cpCode, String serverPrefix) {
        this.context = context;
        this.cpCode = cpCode;
        this.serverPrefix = serverPrefix;

        this.cookieStore = new NetMetrixCookieStore(context, serverPrefix);

        configureCookies();
    }

    private void configureCookies() {
        // Replaces the JVM default cookie handler each time an instance is built, so cookies set
        // by the server are accepted and kept in cookieStore.
        CookieManager.setDefault(new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL));
    }

    @Override
    public synchronized void trackPage(PPIssue issue, int pageNum, String query) {
        String url = buildUrl(issue);
        // The d parameter changes per call, so it is cut off before comparing; opening another
        // page of the same issue in the same month and display type gives the same key and sends
        // nothing.
        int queryStart = url.indexOf("?d=");
        String pageKey = queryStart >= 0 ? url.substring(0, queryStart) : url;
        if (lastRequestedUrl != null && lastRequestedUrl.equals(pageKey)) {
            return;
        }

        NetMetrixRequest netMetrixRequest = new NetMetrixRequest(context, url, cookieStore, this, this);
        getRequestQueue(context).add(netMetrixRequest);
        // Recorded right after enqueueing, before any response arrives, so a failed hit is not
        // resent for the same key.
        lastRequestedUrl = pageKey;
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built from the application context so the static queue does not keep the caller's
            // context alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    private String buildUrl(PPIssue ppIssue) {
        String url = "";
        try {
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            int dYear = gregorianCalendar.get(GregorianCalendar.YEAR);
            // MONTH is zero-based, so March gives 2 + 1 = 3.
            int dMonth = gregorianCalendar.get(GregorianCalendar.MONTH) + 1;
            // This is the millisecond field of the current second, 0 to 999, not a timestamp.
            long dMs = gregorianCalendar.get(GregorianCalendar.MILLISECOND);
            String issueId = encodeIssueId(ppIssue);

            // the target displayed ('phone' or 'tablet')
            String displayType = "";
            if (RalsaviaUtilities.getDisplayType(context) ==
                    PPApplication.DisplayType.DISPLAY_PHONE) {
                displayType = "phone";
            } else {
                displayType = "tablet";
            }

            /* URL: http://<server_prefix>.wemfbox.ch/cgi-bin/ivw/CP/<cpcode>/<year>/<month>/<issue_id>/app/android/replica/<[phone|tablet]>?d=ms
                issue_id: <catalog_id>_<name> --> url encode
                <[phone|tablet]>: depende del tipo de display
                d: milisegundos
                */
            url = String.format("http://%s.wemfbox.ch/cgi-bin/ivw/CP/%s/%s/%s/%s/app/android/%s/%s?d=%d",
                    serverPrefix, cpCode, dYear, dMonth, issueId, "replica", displayType, dMs);
            Logger.debug("Getting Url for NetMetrix request:" + url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return url;
    }

    private String encodeIssueId(PPIssue ppIssue ) throws UnsupportedEncodingException {
        // For catalog id 42 and name Daily News this gives 42_Daily News, encoded to
        // 42_Daily+News.
        String issueId = ppIssue.getCatalogId() + "_" + ppIssue.getName();
        issueId = URLEncoder.encode(issueId, "UTF-8");
        return issueId;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Do Nothing
    }

    @Override
    public void onResponse(String response) {
        handleResponse(response);
    }

    public void handleResponse(String response) {
        // Do Nothing
    }

    @Override
    public void onAdRequest(String source, String adId, String network) {
        // Do Nothing
    }

    @Override
    public void onAdLoaded(String source, String adId, String network) {
        // Do Nothing
    }

    @Override
    public void onAdDismissed(String source, String query) {
        // Do Nothing
    }

    @Override
    public void onAdExpanded(String source, String query) {
        // Do Nothing
    }
}
