/*
 * Routes the URLs an HPUB page tries to load to app screens, external apps or the book's own
 * pages. shouldOverrideUrlLoading maps the asset loader address back to a file URL, records the
 * open and lets RalsaviaWebViewClient try first. It then checks, in order, mailto links, file
 * links (chapter pages, existing video files, referrer=baker pages) and query parameters (ref=hl
 * highlights and referrer targets). Query strings are parsed into an insertion-ordered map, so a
 * rebuilt query keeps the original parameter order. When a page finishes loading, the client tells
 * HpubSinglePageWebView that it is ready, and PDF links go either to a PDF viewer or to the
 * listener.
 */
package com.ralsavia.hpubreader.hpub.view.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.DispatcherHolder;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.util.LocalAssetResolver;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.readers.RalsaviaWebViewClient;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hpub Web View Client
 */
public class HpubWebViewClient extends RalsaviaWebViewClient {
    public static final String TAG = "a";

    private final FragmentActivity fragmentActivity;

    private final String issueId;
    private final String issueName;
    /**
     * Supplies the book contents for chapter lookups and the context for the video player.
     */
    private HpubSinglePageWebView webView;
    private String initialUrl;
    /**
     * Copied from the web view when this client is built, so it is the listener attach set before
     * creating this client.
     */
    private PageNavigationListener listener;

    /**
     * Not assigned in this class; shouldOverrideUrlLoading needs it set by
     * DispatcherHolder.injectHpubWebViewClient.
     */
    AnalyticsTracker tracker;

    public HpubWebViewClient(String issueId, String issueName, HpubSinglePageWebView webView,
                             FragmentActivity activity, String initialUrl) {
        super(activity, webView, webView.getContext());
        DispatcherHolder.injectHpubWebViewClient(this);
        this.fragmentActivity = activity;
        this.issueName = issueName;
        this.issueId = issueId;
        this.webView = webView;
        this.initialUrl = initialUrl;
        // webView.attach assigns the listener before it constructs this client, so the value is
        // already set here.
        listener = webView.getListener();
    }

    /**
     * Returns true when the URL was dealt with here and the WebView must not load it, and false to
     * let the WebView load it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String urlData) {
        // the pages load from the asset loader's address (LocalAssetResolver.rewriteUrl): links to the book's files come back to file urls
        urlData = urlData.replace(LocalAssetResolver.PUBLIC_URL, "file://" + fragmentActivity.getFilesDir().getAbsolutePath());

        // Every URL that reaches this method is tracked before its handling is decided.
        tracker.trackContentOpened(new PPIssue(issueId, issueName), "hpub", "url", null);
        // The super class gets the first chance to handle the URL; the checks below run only if it
        // declines.
        boolean handled = super.shouldOverrideUrlLoading(webView, urlData);
        // The else branch is reached when the super class handled the URL or the URL equals
        // initialUrl, and both return true.
        if (!handled && !urlData.equals(initialUrl)) {
            if (isMailtoLink(urlData)) {
                listener.openMailto(urlData);
                handled = true;
            } else {
                try {
                    URL parsedUrl = new URL(urlData);
                    // File URLs try the chapter and local-file checks before falling back to the
                    // query checks; other schemes only get the query checks.
                    if (parsedUrl.getProtocol().equals("file")) {
                        // File links.
                        handled = handleFileUrl(urlData, parsedUrl) || handleQueryUrl(urlData, parsedUrl);
                    } else {
                        // All other URLs except file get a query check.
                        handled = handleQueryUrl(urlData, parsedUrl);
                    }
                } catch (MalformedURLException e) {
                    // A URL that java.net.URL cannot parse is logged and left unhandled, so the
                    // WebView loads it.
                    Logger.debug("HPubSinglePageWebClient - URL_DATA " + e.getMessage());
                }

            }
        } else {
            // the initial url is not loaded again
            handled = true;
        }

        return handled;
    }

    private boolean handleQueryUrl(String urlData, URL parsedUrl) {
        boolean handled = false;
        // A URL with no query is never handled by this method.
        String query = parsedUrl.getQuery();
        if (query != null) {
            Map<String, String> parsed = parseQuery(query);

            // The highlight check comes first; referrer handling runs only when ref is not hl.
            if (handleHighlightRef(parsed, urlData, query) || handleReferrerUrl(parsed, urlData, parsedUrl)) {
                handled = true;
            }
        }
        return handled;
    }

    private boolean handleHighlightRef(Map<String, String> parsed, String urlData, String query) {
        boolean handled = false;
        String refValue = parsed.get("ref");
        // ref is compared case-insensitively. For page.html?id=5&ref=hl&p=2 the rebuilt query is
        // ?id=5&p=2, so the listener receives page.html?id=5&p=2.
        if (!StringUtils.isEmpty(refValue) && refValue.toLowerCase().equals("hl")) {
            String newQuery = buildQueryWithoutRef(parsed);
            // When ref was the only parameter the rebuilt query is empty, so the ? is removed as
            // well.
            String newUrl = urlData.replace("?" + query, newQuery);
            listener.openHighlight(newUrl);
            handled = true;
        }
        return handled;
    }

    private boolean handleReferrerUrl(Map<String, String> parsed, String urlData, URL parsedUrl) {
        boolean handled = false;
        String referrerValue = parsed.get("referrer");
        if (!StringUtils.isEmpty(referrerValue)) {
            Uri uri = Uri.parse(urlData);
            // Referrer values are compared in lower case, so Header and HEADER both match header.
            switch (referrerValue.toLowerCase()) {
                case "header":
                    launchActivity(uri, PPHeaderActivity.class);
                    handled = true;
                    break;
                case "baker":
                    launchActivity(uri, PPBrowserActivity.class);
                    handled = true;
                    break;
                case "safari":
                    // safari opens the URL in another app through an implicit ACTION_VIEW intent,
                    // and the listener is told about it as well.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    fragmentActivity.startActivity(intent);

                    listener.openInBrowser(urlData);
                    handled = true;
                    break;
                default:
                    break;
            }
        }
        return handled;
    }

    private String buildQueryWithoutRef(Map<String, String> parsed) {
        // This removes ref from the caller's map itself, not from a copy.
        parsed.remove("ref");
        String newQuery = "";
        Set<Map.Entry<String, String>> entrySet = parsed.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            newQuery = newQuery + entry.getKey() + "=" + entry.getValue() + "&";
        }
        // Drops the trailing & and adds ?. Entries a=1 and b=2 give ?a=1&b=2, and no entries give
        // an empty string.
        if (!newQuery.isEmpty()) {
            newQuery = "?" + newQuery.substring(0, newQuery.length() - 1);
        }
        return newQuery;
    }

    private boolean handleFileUrl(String urlData, URL parsedUrl) {
        Uri uri = Uri.parse(urlData);
        // A chapter link wins over a local file with the same path.
        return handleChapterLink(uri) || handleLocalFile(urlData, parsedUrl, uri);
    }

    private boolean handleChapterLink(Uri uri) {
        // check if interacting with a link on the Book's Pages
        int position = chapterIndexOf(uri);
        if (position != -1) {
            String anchor = uri.getFragment();
            listener.openChapterFromLink(position, anchor);
            return true;
        }
        return false;
    }

    private int chapterIndexOf(Uri uri) {
        String path = uri.getPath().substring(uri.getPath().lastIndexOf("/") + 1);
        List<String> pages = webView.getBookJson().getContents();
        int index = pages.indexOf(path);
        Log.d(TAG, "Index to load: " + index + ", page: " + path);
        return index;
    }

    private boolean handleLocalFile(String urlData, URL parsedUrl, Uri uri) {
        File file = new File(parsedUrl.getPath());
        // Only files that exist on disk are handled here; anything else falls through to the query
        // checks.
        if (file.exists()) {
            // Video player
            if (RalsaviaUtilities.isVideoUrl(urlData)) {

                // Video URLs, as judged by RalsaviaUtilities.isVideoUrl, open in the app's own
                // video player.
                launchVideoPlayer(uri);
                return true;
            }
            return handleBakerLink(parsedUrl, uri);
        }
        return false;
    }

    private boolean handleBakerLink(URL parsedUrl, Uri uri) {
        String referrerValue = referrerOfUrl(parsedUrl);
        if (referrerValue != null && !StringUtils.isEmpty(referrerValue)) {
            if (referrerValue.toLowerCase().equals("baker")) {
                launchActivity(uri, PPBrowserActivity.class);
                return true;
            }
        }
        return false;
    }

    private void launchActivity(Uri uri, Class activityClass) {
        // With no activity the launch is silently skipped.
        if (fragmentActivity == null) {
            return;
        }
        Intent intent = new Intent(fragmentActivity, activityClass);
        intent.setData(uri);
        PPApplication.startActivitySafely(fragmentActivity, intent);
    }

    private String referrerOfUrl(URL parsedUrl) {
        return referrerOfQuery(parsedUrl.getQuery());
    }

    private String referrerOfQuery(String query) {
        Map<String, String> parsed = parseQuery(query);
        return parsed.get("referrer");
    }

    private void launchVideoPlayer(Uri uri) {
        Context context = webView.getContext();
        Intent externalVideoIntent = new Intent(context, PPFolioVideoPlayerActivity.class);
        externalVideoIntent.setData(uri);
        context.startActivity(externalVideoIntent);
    }

    private boolean isMailtoLink(String urlData) {
        return urlData.startsWith("mailto:");
    }

    // This method is needed to preserve the order of the parameters
    private Map<String, String> parseQuery(String query) {
        // The LinkedHashMap keeps pairs in the order they appear; a key seen twice keeps its first
        // position but takes the last value.
        Map<String, String> queryMap = new LinkedHashMap<>();
        Log.d(TAG, "URL QUERY RAW: " + query);
        // A null or empty query gives an empty map, so referrerOfQuery then returns null.
        if (query != null) {
            if (!query.isEmpty()) {
                String[] pairs = query.split("&");
                Log.d(TAG, "URL QUERY PAIRS COUNT: " + pairs.length);
                if (pairs.length > 0) {
                    for (String pair : pairs) {
                        Log.d(TAG, "SPLITTING URL QUERY PAIR " + pair);
                        // Pairs without = are skipped, and the split happens at the first =, so
                        // a=b=c gives key a and value b=c.
                        int idx = pair.indexOf("=");
                        if (idx > -1) {
                            try {
                                // Both sides are URL-decoded as UTF-8, so a%20b=c+d becomes key "a
                                // b" with value "c d".
                                queryMap.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"),
                                        URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return queryMap;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The cast assumes this client is installed only on an HpubSinglePageWebView, which is
        // what attach does.
        HpubSinglePageWebView hpubView = (HpubSinglePageWebView) view;
        hpubView.onReady();
    }

    @Override
    protected boolean openPdfLink(WebView webView, URI uri) {
        // A PDF link with referrer=baker opens in PPSimplePDFActivity; every other PDF link goes
        // to listener.openLocalFile. Either way the method returns true.
        String referrerValue = referrerOfQuery(uri.getQuery());
        if (referrerValue != null && !StringUtils.isEmpty(referrerValue)) {
            if (referrerValue.toLowerCase().equals("baker")) {
                PPSimplePDFActivity.launch(fragmentActivity, uri.getPath());
                return true;
            }
        }
        listener.openLocalFile(uri.getPath());
        return true;
    }
}
