/*
 * Home tab that loads a bundled HTML template into a PPWebView and links it to native code through
 * a NewsstandWebInterface exposed to JavaScript. onCreate injects the configuration and registers
 * a connectivity receiver and an activity result listener. onCreateView then builds the web view
 * settings, the bridge, the URL and the view client, and loads the page. The bridge is told about
 * offline state both by the receiver and by a check after the view is built, and it gets
 * updateHistory when request code 123 returns. onDestroy unregisters the receiver.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitcore.NewsstandWebInterface;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.FreePassSticky;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationPopover;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.view.PPWebView;

import java.util.Objects;

import javax.inject.Inject;

/**
 * Home tab rendered by the local web template.
 */
public class WebBasedHomeFragment extends TemplatedFragment implements ViewPager.OnPageChangeListener, PublicationPopover.PopoverListener, ActivityResultListener {

    /**
     * Companion has a private constructor, so this is its single instance.
     */
    public static final Companion FACTORY = new Companion();

    private PPWebView webView;

    /**
     * Created in onCreateView, so it is null before that; the receiver, checkConnectivity and
     * onActivityResult all test for this before calling it.
     */
    private NewsstandWebInterface bridge;
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent counts as connected; only a noConnectivity extra set to true notifies
            // the page.
            boolean noConnectivity = intent != null && intent.getBooleanExtra("noConnectivity", false);
            if (noConnectivity && bridge != null) {
                bridge.notifyOffline();
            }
        }
    };

    public final NewsstandWebInterface getBridge() {
        return bridge;
    }

    protected final PPWebView getWebView() {
        return webView;
    }

    /**
     * Filled by ComponentInjector in onCreate. buildHomeUrl dereferences it, so the view must not
     * be built before injection.
     */
    @Inject public AppConfiguration configuration;

    public final AppConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ComponentInjector.inject(this);
        // registerReceiver can throw IllegalArgumentException; it is only logged, so creation
        // continues.
        try {
            FragmentActivity activity = getActivity();
            if(activity != null) {
                activity.registerReceiver(connectivityReceiver, new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Assumes the host is a PPNativeHomeActivity, since any other activity type makes this
        // cast throw ClassCastException. The listener routes activity results to onActivityResult.
        PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
        if(activity != null) {
            activity.addResultListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes this page and the WebView timers; resumeTimers acts on every WebView in the
        // process.
        if (webView != null) {
            webView.onResume();
        }
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabbed_web_home_template_6, container, false);

        webView = view.findViewById(R.id.home_webview);
        if (webView != null) {
            // JavaScript must be on for the page to call the bridge registered below.
            WebSettings webSettings = webView.getSettings();
            if (webSettings != null) {
                webSettings.setJavaScriptEnabled(true);
            }
        }
        WebSettings settings;
        if (webView != null) {
            settings = webView.getSettings();
            if (settings != null) {
                settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        }
        if (webView != null) {
            settings = webView.getSettings();
            if (settings != null) {
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
        }

        FragmentActivity activity = getActivity();
        // Mode 0 is MODE_PRIVATE. The literal name that WebBasedHomeViewClient sends to the
        // browser receiver matches this default.
        SharedPreferences sharedPreferences = (activity != null) ?
                activity.getSharedPreferences(getPreferencesName(), 0) : null;
        // requireNonNull throws NullPointerException here if there is no activity or the layout
        // has no home_webview.
        bridge = new NewsstandWebInterface(Objects.requireNonNull(sharedPreferences), (WebView) Objects.requireNonNull(webView));
        final PPWebView jBridgeWebview = webView;
        if(jBridgeWebview != null) {
            // Page scripts reach the bridge as a global object named androidInterface.
            jBridgeWebview.addJavascriptInterface(bridge, "androidInterface");
        }
        // The same URL goes to the client and to loadUrl, and the client is set first so that it
        // handles the very first load.
        String mUrl = buildHomeUrl();
        if (webView != null) {
            webView.setWebViewClient(createWebViewClient(view, mUrl));
        }
        if (webView != null) {
            webView.loadUrl(mUrl);
        }
        // shouldShowFreePass returns true here, so the sticky shows unless a subclass overrides
        // it.
        if(shouldShowFreePass()) {
            initFreePass(view);
        }
        // Runs after the bridge exists, so an offline start is reported to the page at once.
        checkConnectivity();
        return view;
    }

    private void checkConnectivity() {
        HttpClient httpClient = new HttpClient();
        if (!httpClient.isNetworkAvailable(getContext())){
            if(bridge != null){
                bridge.notifyOffline();
            }
        }
    }

    /**
     * Initializes the free pass sticky.
     * @param rootView the inflated home screen
     */
    private void initFreePass(View rootView) {
        FreePassSticky sticky = rootView.findViewById(R.id.freepass_sticky);
        sticky.showIfEligible();
    }

    public String getPreferencesName() {
        return "web_template_prefs";
    }

    public String buildHomeUrl() {
        String url = "";
        String parameters = "?advUrl={advUserSettings}";

        if (configuration.isPlatformEnabled()) {
            parameters = ParamsReplacer.replacer.replace(
                    "?project={projectId}&bundle={bundleId}&target={target}&ui={homeUI}&advUrl={advUserSettings}"
            );
            ParamsReplacer.Replacer localReplacer = ParamsReplacer.replacer;
            parameters = localReplacer.replaceKey(parameters, "{homeUI}", configuration.getUiHome(), false);
        }

        ParamsReplacer.Replacer localReplacer = ParamsReplacer.replacer;
        parameters = localReplacer.replaceKey(parameters, "{advUserSettings}", configuration.getAdSettingsFileUrl(), true);
        url += "file:///android_asset/webtemplate/index.html" + parameters;
        return url;
    }

    @SuppressWarnings("ConstantConditions")
    public ContentWebViewClient createWebViewClient(
            View fragmentView, String url) {
        ProgressBar progressBar = fragmentView.findViewById(R.id.home_webview_progressbar);
        return new WebBasedHomeViewClient(this, progressBar, webView, url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            FragmentActivity activity = getActivity();
            if(activity != null) {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered, for example when onCreate had no activity; the catch lets destroy
            // continue.
            activity.unregisterReceiver(connectivityReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * These popover and page-change callbacks are empty implementations of the declared
     * interfaces.
     */
    @Override
    public void popoverViewWillShow(PublicationPopover view) {
    }

    @Override
    public void popoverViewDidShow(PublicationPopover view) {
    }

    @Override
    public void popoverViewWillDismiss(PublicationPopover view) {
    }

    @Override
    public void popoverViewDidDismiss(PublicationPopover view) {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int i1, Intent intent) {
        // 123 matches the forResultCode extra that WebBasedHomeViewClient attaches to ppbt links;
        // any other code is ignored.
        switch(requestCode) {
            case 123:
                if(bridge != null){
                    bridge.updateHistory();
                }
                break;
            default:
        }
    }

    public boolean shouldShowFreePass() {
        return true;
    }

    public static final class Companion {
        private Companion() {
        }

        public final WebBasedHomeFragment newInstance(int defaultHomeUI) {
            WebBasedHomeFragment fragment = new WebBasedHomeFragment();
            Bundle bundle = new Bundle();
            // The template choice travels in the arguments, which Android restores when it
            // recreates the fragment.
            bundle.putInt("TemplatedFragment.selectedTemplate", defaultHomeUI);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
