/*
 * Shows one news item in full: title, date, author line, thumbnail and HTML body, with buttons to
 * share the item or open its URL in PPHeaderActivity. newInstance stores the item as its toString
 * text, and onCreate rebuilds it with NewsItem.load, so the item exists before onCreateView binds
 * the views and fills them from it. Links tapped inside the body go through ContentWebViewClient,
 * which first tries a deep link and otherwise opens PPHeaderActivity. Share results come back
 * through the host activity's listener, registered in onActivityCreated, and are tracked only when
 * the request code matches the one share used.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.NewsItem;
import com.ralsavia.paperlitcore.support.FontProvider;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.navigation.DeepLink;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.RalsaviaUtils;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ActivityResultSource;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.view.PPTextView;

import java.net.URISyntaxException;
import java.util.Date;

public class FeedDetailsFragment extends BaseFragment implements ActivityResultListener {

    private static final String FEED_DETAILS_FRAGMENT_BUNDLE_FEED_DETAILS = "FeedDetailsFragment.BundleDetails";
    private static final String FEED_DETAILS_FRAGMENT_BUNDLE_CHANNEL_TITLE = "FeedDetailsFragment.BundleChannelTitle";

    @BindView(R.id.feed_thumb)
    CachedUrlImageView thumbView;

    @BindView(R.id.feed_date)
    PPTextView dateView;

    @BindView(R.id.feed_title)
    PPTextView titleView;

    @BindView(R.id.feed_content)
    WebView contentWebView;

    @BindView(R.id.feed_author)
    PPTextView authorView;

    @BindView(R.id.web_view)
    WebView webView;

    ConfigurationView themeManager;

    @BindView(R.id.inner_toolbar)
    View innerToolbar;

    @BindView(R.id.inner_toolbar_title)
    PPTextView innerToolbarTitle;

    private String channelTitle;

    private NewsItem feedItem;

    /**
     * Stays null when the attaching context does not implement ActivityResultSource.
     */
    private ActivityResultSource host;

    FontProvider fontProvider;

    public FeedDetailsFragment() {
    }

    public static Fragment newInstance(String channelTitle, NewsItem feedItem) {
        Bundle args = new Bundle();
        // The item travels as its string form; parseFeed reads it back with NewsItem.load, so the
        // two must round-trip.
        args.putString(FEED_DETAILS_FRAGMENT_BUNDLE_FEED_DETAILS, feedItem.toString());
        args.putString(FEED_DETAILS_FRAGMENT_BUNDLE_CHANNEL_TITLE, channelTitle);
        Fragment fragment = new FeedDetailsFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Keeps the host that forwards activity results, if the context provides one.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (context instanceof ActivityResultSource) {
                host = (ActivityResultSource) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ForwardActivityResult.");
        }
    }


    ////////////////////////////
    //
    // Fragment life-cycle
    //
    ////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentInjector.inject(this);
        // Assumes the fragment was built by newInstance, since both argument keys are read without
        // checks.
        feedItem = parseFeed(getArguments().getString(FEED_DETAILS_FRAGMENT_BUNDLE_FEED_DETAILS));
        channelTitle = getArguments().getString(FEED_DETAILS_FRAGMENT_BUNDLE_CHANNEL_TITLE);
        // Tracked once per fragment creation, using the title and the URL as a string.
        analytics.trackFeedItemView(feedItem.getTitle(), feedItem.getUrl().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets onActivityResult below receive the results the host activity forwards, including
        // the share result.
        host.addResultListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_detail, container, false);
        ButterKnife.bind(this, view);
        // These steps read the views bound just above, so they must follow ButterKnife.bind.
        setupThemeListener();
        bindToolbarTitle();
        populateViews();
        return view;
    }

    private void bindToolbarTitle() {
        innerToolbarTitle.setText(channelTitle);
    }

    private void setupThemeListener() {
        // The configured color string becomes a background for the inner toolbar at 0.85 alpha,
        // with Color.BLACK passed as the fallback color.
        themeManager.setConfigurationItem(R.string.key_primary_background_color_1, new ViewTarget(innerToolbar) {
            @Override
            public void setData(Object data) {
                RalsaviaUtilities.setBackgroundWithAlpha(
                        RalsaviaUtilities.getColorIntOrDefault(data.toString(), Color.BLACK),
                        0.85f, innerToolbar);
            }
        });
    }

    private void populateViews() {
        bindTitle();
        bindDate();
        bindAuthor();
        bindThumb();
        setupContentWebView();

    }

    private void bindTitle() {
        // The null checks in the bind methods let a layout leave out any of these views.
        if (titleView == null) {
            return;
        }

        titleView.setText(feedItem.getTitle());
    }

    private void bindDate() {
        if (dateView == null) {
            return;
        }

        // When the item's date cannot be parsed, the date view is hidden rather than left empty.
        Date date = RalsaviaUtilities.parseDateTime(feedItem.getDate());
        if (date != null) {
            String formattedDate = RalsaviaUtils.formatDate(getContext(), date);
            dateView.setText(formattedDate);
        } else {
            dateView.setVisibility(View.GONE);
        }
    }

    private void bindAuthor() {
        if (authorView == null) {
            return;
        }

        String author = buildAuthorLine(feedItem);
        if (author != null) {
            authorView.setText(author);
        } else {
            authorView.setVisibility(View.GONE);
        }
    }

    private void bindThumb() {
        // Needs both an image URI and a thumbnail view; otherwise the thumbnail keeps its layout
        // state.
        if (feedItem.getImageUri() != null && thumbView != null) {
            thumbView.setScaleType(ImageView.ScaleType.MATRIX);
            thumbView.setImageURI(feedItem.getImageUri());
        }
    }

    private void setupContentWebView() {
        if (contentWebView == null) {
            Assertions.failWithMessage("contentWebView in FeedDetailsFragment is null!");
            return;
        }

        // The client is set before loading, so onPageFinished runs for this load and can inject
        // the fonts.
        contentWebView.setWebViewClient(new ContentWebViewClient());

        // JavaScript must be on for the javascript: URL that injectFonts loads.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAllowFileAccess(true);
        contentWebView.getSettings().setAllowContentAccess(true);
        contentWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        contentWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        contentWebView.getSettings().setDomStorageEnabled(true);

        // Renders the item's HTML string directly, with an empty base URL and history URL and
        // UTF-8 encoding.
        contentWebView.loadDataWithBaseURL("", feedItem.getContent(), "text/html; charset=utf-8", "utf-8", "");
    }

    /**
     * Example: author "Ann" with no source uses feed_author with one argument; with source "Daily"
     * it uses sp_feed_author_channel with both. With no author it returns null, and bindAuthor
     * hides the view.
     */
    private String buildAuthorLine(NewsItem feedItem) {
        String authorLine = null;
        if (feedItem.getAuthor() != null) {
            authorLine = String.format(getString(R.string.feed_author), feedItem.getAuthor());
            if (feedItem.getSourceName() != null) {
                authorLine = String.format(getString(R.string.sp_feed_author_channel),
                        feedItem.getAuthor(), feedItem.getSourceName());
            }
        }
        return authorLine;
    }

    /**
     * Parse JSON.
     */
    private NewsItem parseFeed(String jsonFeed) {
        return (new NewsItem()).load(jsonFeed);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 7071 is the same request code that onShareButtonPressed passes to shareText, and only
        // RESULT_OK shares are tracked.
        if (requestCode == 7071 && resultCode == Activity.RESULT_OK) {
            this.analytics.trackFeedItemShare(feedItem.getTitle(), feedItem.getUrl().toString());
        }
    }

    @OnClick(R.id.share)
    public void onShareButtonPressed() {
        // Shares the display title and summary; items without a URL only show a toast.
        if (feedItem.hasUrl()) {
            RalsaviaUtilities.shareText(getActivity(), feedItem.getDisplayTitle(),
                    feedItem.getSummary(), 7071);
        } else {
            Toast.makeText(getContext(), "There is no url to share!", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick(R.id.open_external)
    public void onOpenExternalButtonPressed() {
        // Opens the item's URL in PPHeaderActivity with the hwacceleration parameter added.
        Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
        Uri uri = appendHwAcceleration(feedItem.getUrl());
        if (uri != null) {
            intent.setData(uri);
            startActivity(intent);
        }
    }

    private Uri appendHwAcceleration(Uri intentUri) {
        // Keeps the existing query and appends one pair, so a URL with "?b=1" ends in
        // "?b=1&hwacceleration=true".
        return intentUri.buildUpon().appendQueryParameter("hwacceleration", "true").build();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the toolbar target registered in setupThemeListener, when the theme manager was
        // set.
        if (themeManager != null) {
            themeManager.hideView(innerToolbar);
        }
    }

    /**
     * Handles page-finished and link-tap events for the content WebView only.
     */
    private class ContentWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Fonts are injected first, then the base handler runs, then the onPageLoaded hook.
            injectFonts();
            super.onPageFinished(view, url);
            onPageLoaded();
        }

        private void injectFonts() {
            // Adds a style element to the page head with four @font-face rules for the family
            // PPCustomFont, covering regular, bold, italic and bold italic files from the app's
            // assets. Each Java \\\" yields \" in the script, which escapes the quote inside the
            // double-quoted innerHTML string.
            if (fontProvider.hasCustomFonts()) {
                contentWebView.loadUrl("javascript:" +
                        "(function() { " +
                        "var parent = document.getElementsByTagName('head').item(0); " +
                        "var style = document.createElement('style'); " +
                        "style.type = 'text/css'; " +
                        "style.innerHTML = \""

                        + "@font-face {font-family: 'PPCustomFont'; src: url(\\\"file:///android_asset/fonts/custom-font-regular.ttf\\\");} "
                        + "@font-face {font-family: 'PPCustomFont'; src: url(\\\"file:///android_asset/fonts/custom-font-bold.ttf\\\"); font-weight: bold;} "
                        + "@font-face {font-family: 'PPCustomFont'; src: url(\\\"file:///android_asset/fonts/custom-font-italic.ttf\\\"); font-style: italic;} "
                        + "@font-face {font-family: 'PPCustomFont'; src: url(\\\"file:///android_asset/fonts/custom-font-bold-italic.ttf\\\"); font-weight: bold; font-style: italic;} "

                        + "\"; " +
                        "parent.appendChild(style)})()");
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {

            // Returning true in every case stops the WebView from navigating itself, so the
            // content page always stays loaded.
            try {
                // try first to resolve the URL as a deep link
                DeepLink.create(getActivity(), urlStr);
            } catch (URISyntaxException e) {
                // not a deep link: open the url in a new PPHeaderActivity instance
                Intent intent = new Intent(getActivity(), PPHeaderActivity.class);
                Uri uri = Uri.parse(urlStr);
                uri = appendHwAcceleration(uri);
                if (uri != null) {
                    intent.setData(uri);
                }
                startActivity(intent);
            }
            return true;
        }

    }

    private void onPageLoaded() {
        // nothing to do once the content page has loaded
    }
}
