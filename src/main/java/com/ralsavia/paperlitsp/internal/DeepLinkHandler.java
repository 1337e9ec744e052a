/*
 * Turns incoming intents that carry a URI into ralsavia-scheme links and hands them to the
 * injected LinkHandler after a three-second delay. http and https links are rebuilt from their
 * query values, and any other scheme has its text swapped for "ralsavia". The raw data string of
 * an accepted intent stays in handledLinks until its delayed navigation runs, so the same link
 * arriving again in that window is ignored.
 */
package com.ralsavia.paperlitsp.internal;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.navigation.LinkHandler;

import java.util.HashSet;
import java.util.Set;

public class DeepLinkHandler {
    private LinkHandler router;
    private final Set<String> handledLinks;

    public DeepLinkHandler(LinkHandler router) {
        this.router = router;

        handledLinks = new HashSet<>();
    }

    public void handleIntent(FragmentActivity activity, Intent intent) {
        String linkScheme = intent.getScheme();

        // Intents without a URI have a null scheme and are dropped here.
        if (linkScheme != null) {
            String extractedUrl = extractUrl(intent);

            if (!isHandled(extractedUrl)) {
                // Added before scheduling, so a repeat of this exact data string is skipped until
                // navigate removes it.
                handledLinks.add(extractedUrl);

                String targetUrl = resolveUrl(linkScheme, extractedUrl);

                if (targetUrl != null) {
                    // The match is case-insensitive and anywhere in the target. The newsstand link
                    // is posted first with the same delay, so it opens before the coupon target.
                    if (targetUrl.toUpperCase().contains("REDEEMCOUPON")) {
                        scheduleNavigation(activity, "ralsavia://opennewsstand", null);
                    }

                    scheduleNavigation(activity, targetUrl, extractedUrl);
                }
            }
        }
    }

    private String extractUrl(Intent intent) {
        return intent.getDataString();
    }

    private void scheduleNavigation(FragmentActivity activity, String targetUrl, String extractedUrl) {
        // new Handler() binds to the calling thread's Looper, so navigation runs on that thread
        // 3000 ms later.
        new Handler().postDelayed(() -> navigate(activity, targetUrl, extractedUrl), 3000);
    }

    private void navigate(FragmentActivity activity, String targetUrl, String extractedUrl) {
        router.handleLink(activity, targetUrl);
        // Removal after routing lets the same link be handled again by a later intent.
        handledLinks.remove(extractedUrl);
    }

    private String resolveUrl(String linkScheme, final String urlToConvert) {
        return (!linkScheme.equals("http") && !linkScheme.equals("https"))
                ? normalizeScheme(linkScheme, urlToConvert)
                : buildDeepLink(urlToConvert);
    }

    // Turns a web link carrying an "action" query parameter into a ralsavia:// link made of its query values.
    private String buildDeepLink(String url) {
        if (!StringUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);

            if (!StringUtils.isEmpty(uri.getQuery()) && !StringUtils.isEmpty(uri.getQueryParameter("action"))) {
                StringBuilder builder = new StringBuilder("ralsavia:/");
                Set<String> names = uri.getQueryParameterNames();

                for (String key : names) {
                    builder.append("/").append(uri.getQueryParameter(key));
                }

                return builder.toString();
            }
        }

        return null;
    }

    private String normalizeScheme(String linkScheme, String urlToConvert) {
        return urlToConvert.replace(linkScheme, "ralsavia");
    }

    private boolean isHandled(String url) {
        return handledLinks.contains(url);
    }
}
