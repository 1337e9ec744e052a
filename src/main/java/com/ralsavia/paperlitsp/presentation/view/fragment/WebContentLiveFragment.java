/*
 * Shows a web page in a WebView and decides where taps on its links go. newInstance stores the URL
 * in the arguments. onCreateView binds the views, picks the navigation mode from that URL,
 * configures the WebView and loads the page, and onResult can later load another URL through the
 * same path. Link taps reach InternalUrlCallback, which either loads them in place or sends them
 * out as a local broadcast. The WebView pauses and resumes with the fragment's lifecycle and also
 * with a visibility broadcast.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.JsonCallback;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.logging.Logger;

import org.json.JSONObject;

public class WebContentLiveFragment extends BaseFragment implements JsonCallback {
    /**
     * Defaults to sending links out; only a URL containing ppnavigation=self switches it off, and
     * nothing here switches it back on.
     */
    private boolean openExternally = true;

    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;

    private String currentUrl;
    private Unbinder unbinder;
    /**
     * The broadcast's boolean extra drives the same pause and resume pair as the lifecycle; a
     * missing extra counts as hidden.
     */
    private BroadcastReceiver visibilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean visible = intent.getBooleanExtra("SPActivityLevelHandlerHelper.first.level.visibility.status", false);
            if (visible) {
                mWebView.onResume();
                mWebView.resumeTimers();
            } else {
                mWebView.onPause();
                // pauseTimers is process-wide in Android, so this also stops JavaScript timers in
                // any other WebView.
                mWebView.pauseTimers();
            }
        }
    };

    public static WebContentLiveFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString("arg_key_url", url);
        WebContentLiveFragment fragment = new WebContentLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String url = getArguments().getString("arg_key_url");
        View view = inflater.inflate(R.layout.fragment_webcontent, container, false);
        // Binding comes first because every later step here reads mWebView or mProgressBar.
        unbinder = ButterKnife.bind(this, view);
        ComponentInjector.inject(this);
        checkNavigationMode(url);
        configureWebView();
        loadContentUrl(url);
        setAdjustResizeInput();

        return view;
    }

    private void checkNavigationMode(String url) {
        // Plain substring test: a URL ending in ?ppnavigation=self turns on in-place navigation,
        // and so does that text anywhere else in the URL.
        if (url.contains("ppnavigation=self"))
            openExternally = false;
    }

    /**
     * Sets the adjust-resize soft input mode so the layout resizes when the keyboard opens
     */
    private void setAdjustResizeInput() {
        // Set on the host activity's window, so it covers every view in that window, not only this
        // fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void configureWebView() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
    }

    /**
     * Null and same-URL requests are skipped. Otherwise currentUrl becomes the result of
     * ParamsReplacer.replace, and a fresh ContentWebViewClient is built with that value before
     * loading, so the client and the link callback work with the page actually requested.
     */
    public void loadContentUrl(String url) {
        if (url != null) {
            if (!url.equals(currentUrl)) {
                currentUrl = ParamsReplacer.replace(url);

                mWebView.setWebViewClient(new ContentWebViewClient(getContext(), mProgressBar, mWebView, currentUrl,
                        new InternalUrlCallback(getContext()), "WebContentLiveFragment"));

                mWebView.loadUrl(currentUrl);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
        mWebView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Lets the hosting level pause or resume the page while this fragment itself stays
            // resumed; the receiver is removed in onDestroy.
            LocalBroadcastManager.getInstance(activity).registerReceiver(visibilityReceiver,
                    new IntentFilter("SPActivityLevelHandlerHelper.first.level.visibility"));
        }
        mWebView.onResume();
        mWebView.resumeTimers();
    }

    @Override
    public void onDestroy() {
        unbinder.unbind();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(visibilityReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onResult(JSONObject object) {
        // The command's command_url goes through loadContentUrl, so the null and same-URL checks
        // apply to it too.
        String url = object.optString("command_url");
        loadContentUrl(url);
    }

    /**
     * Receives link selections from ContentWebViewClient and reads the fragment's openExternally
     * and currentUrl at the moment of each call.
     */
    private class InternalUrlCallback implements ContentWebViewClient.UrlListener {
        private final Context context;

        private InternalUrlCallback(Context context) {
            this.context = context;
        }

        @Override
        public void onUrlSelected(String url) {
            if (openExternally) {
                // Selecting the page's own URL or about:blank never produces a broadcast.
                if (!url.equals(currentUrl) && !url.equals("about:blank")) {
                    sendBrowserBroadcast(url, "browser");
                    Logger.debug("WebContentLiveFragment - shouldOverrideUrlLoading() called ppbt_browser for url " + url);
                }
            } else {
                mWebView.loadUrl(url);
                Logger.debug("WebContentLiveFragment - shouldOverrideUrlLoading() open internal url " + url);
            }
        }

        private void sendBrowserBroadcast(String url, String type) {
            // Sent only through LocalBroadcastManager, so it reaches only receivers registered
            // with it in this process; the extras carry the URL and, under ppbt, the type.
            Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
            intent.putExtra("url", url);
            intent.putExtra("ppbt", type);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
