/*
 * Shows a web home screen for one feed by loading a bundled HTML template from the app's assets
 * with a query string built from the fragment's arguments. Companion.newInstance stores the feed
 * id and a parcelable RalsaviaFeeds in the argument Bundle, and the private getters read them back
 * under the same keys. buildHomeUrl runs the query through ParamsReplacer placeholder
 * substitution, and createWebViewClient hands the same feeds object to the web client.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.ParamsReplacer;

/**
 * Ralsavia feeds web fragment
 *
 */
public final class FeedsWebFragment extends WebBasedHomeFragment {

    /**
     * Static holder for the factory, so callers write FeedsWebFragment.companion.newInstance(...).
     */
    public static final Companion companion = new Companion();

    @Override
    public String buildHomeUrl() {
        String feedUrl;
        String url;
        String template;
        String queryString;
        Integer feedId = getFeedId();
        // feeds is null when the fragment has no arguments or nothing was stored under the feeds
        // key.
        RalsaviaFeeds feeds = getFeeds();
        // The template name falls back to "video" when there are no feeds or the feeds carry no
        // template name, so the query always holds a non-null template_ value.
        if (feeds != null) {
            template = feeds.getTemplateName();
            if (template == null) {
                template = "video";
            }
        } else {
            template = "video";
        }
        // With the platform enabled the query also carries project, bundle, target and ui
        // placeholders for the replacer to fill; otherwise only feedId, template and the
        // feedFromNative flag are sent.
        if (getConfiguration().isPlatformEnabled()) {
            Object params = ParamsReplacer.replacer.replace("?feedId=" + feedId + "&project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&template=template_" + template + "&feedFromNative=true");
            url = String.valueOf(params);
        } else {
            // Example: feedId 12 with no feeds gives
            // "?feedId=12&template=template_video&feedFromNative=true" before substitution.
            feedUrl = "?feedId=" + feedId + "&template=template_" + template + "&feedFromNative=true";
            Object params = ParamsReplacer.replacer.replace(feedUrl);
            url = String.valueOf(params);
        }
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("file:///android_asset/webtemplate/vedi-tutti.html");
        ParamsReplacer.Replacer paramsReplacer = ParamsReplacer.replacer;
        String uiHome = getConfiguration().getUiHome();
        // The {homeUI} placeholder is written only by the platform branch; here it is replaced
        // with the configured home UI value, and the result is appended to the asset file URL.
        queryString = paramsReplacer.replaceKey(url, "{homeUI}", uiHome, false);
        urlBuilder.append(queryString);
        return urlBuilder.toString();
    }

    @Override
    public ContentWebViewClient createWebViewClient(View fragmentView, String url) {
        // The progress bar is looked up by id in the fragment's root view, so that layout must
        // contain home_webview_progressbar.
        return new RalsaviaFeedsWebClient(this, (ProgressBar) fragmentView.findViewById(R.id.home_webview_progressbar), (WebView) getWebView(), url, getFeeds());
    }

    private final RalsaviaFeeds getFeeds() {
        Bundle arguments = getArguments();
        // This key must match the one written in newInstance, or feeds come back null.
        return arguments != null ? (RalsaviaFeeds) arguments.getParcelable("RalsaviaFeedsWebFragment_feeds") : null;
    }

    private final Integer getFeedId() {
        Bundle arguments = getArguments();
        // Bundle.getInt returns 0 when the key is missing, so a present Bundle without a stored id
        // gives feed id 0.
        return arguments != null ? Integer.valueOf(arguments.getInt("RalsaviaFeedsWebFragment_feed_id")) : null;
    }

    @Override
    public String getPreferencesName() {
        return "RalsaviaFeedsWebFragment_TAG";
    }

    @Override
    public boolean shouldShowFreePass() {
        // This screen never shows the free pass.
        return false;
    }

    public static final class Companion {
        /**
         * Create a new instance of the Fragment
         *
         */
        public final FeedsWebFragment newInstance(int feedId, RalsaviaFeeds ralsaviaFeeds) {
            FeedsWebFragment fragment = new FeedsWebFragment();
            Bundle bundle = new Bundle();
            // A fixed template selection value is stored under the TemplatedFragment key next to
            // the feed data.
            bundle.putInt("TemplatedFragment.selectedTemplate", 6);
            bundle.putParcelable("RalsaviaFeedsWebFragment_feeds", ralsaviaFeeds);
            bundle.putInt("RalsaviaFeedsWebFragment_feed_id", feedId);
            fragment.setArguments(bundle);
            return fragment;
        }

        private Companion() {
        }
    }
}
