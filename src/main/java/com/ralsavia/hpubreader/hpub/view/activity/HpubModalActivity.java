/*
 * Shows one URL in a WebView with a close button; callers start it through the intent built by
 * createIntent. onCreate reads the URL and orientation from the saved bundle after recreation, or
 * from the intent extras on first launch. It then applies the orientation, wires the close button
 * and loads the rewritten URL. Requests from the page are passed to the injected resolver's asset
 * loader. onSaveInstanceState writes both values back so the same page returns after recreation.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.DispatcherHolder;
import com.ralsavia.hpubreader.R;
import com.ralsavia.reader.util.AssetResolver;

public class HpubModalActivity extends FragmentActivity {
    public static final String TAG = "HpubModalActivity";

    private String url;
    private int orientation;
    private WebView webView;

    /**
     * Set by DispatcherHolder.injectModalActivity in onCreate; both the WebViewClient and the
     * final loadUrl dereference it.
     */
    AssetResolver requestProvider;

    /**
     * Returns the intent to open the HpubModalActivity
     *
     * @param context     the context
     * @param url         the url to load
     * @param orientation the target orientation
     * @return the intent
     */
    public static Intent createIntent(final Context context, final String url, final int orientation) {
        Intent intent = new Intent(context, HpubModalActivity.class);
        intent.putExtra("MODAL_INTENT_MODAL_URL", url);
        intent.putExtra("MODAL_INTENT_ORIENTATION", orientation);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before the loadUrl at the end of onCreate, which uses
        // requestProvider.
        DispatcherHolder.injectModalActivity(this);

        setContentView(R.layout.activity_hpub_modal);

        // A saved bundle takes precedence so a recreated activity keeps what onSaveInstanceState
        // stored; with neither bundle nor intent, url stays null and orientation stays 0.
        if (savedInstanceState != null) {
            this.url = savedInstanceState.getString("MODAL_INTENT_MODAL_URL");
            this.orientation = savedInstanceState.getInt("MODAL_INTENT_ORIENTATION");
        } else if (this.getIntent() != null) {
            this.url = this.getIntent().getStringExtra("MODAL_INTENT_MODAL_URL");
            // A missing extra falls back to SCREEN_ORIENTATION_SENSOR, which lets the device
            // sensor pick the orientation.
            this.orientation = this.getIntent().getIntExtra("MODAL_INTENT_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        this.setRequestedOrientation(this.orientation);

        Log.d(TAG, "url: " + url);

        findViewById(R.id.modalCloseBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.webView = (WebView) findViewById(R.id.modalWebView);

        // Both interception overloads forward to the asset loader because the platform calls the
        // String one on older API levels and the WebResourceRequest one on newer; a null response
        // lets the WebView fetch the request itself.
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return requestProvider.getAssetLoader().shouldInterceptRequest(Uri.parse(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
                return requestProvider.getAssetLoader().shouldInterceptRequest(request.getUrl());
            }

            // Returning false keeps followed links inside this WebView, which is what gives
            // onBackPressed a history to step back through.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return false;
            }
        });
        // The URL passes through rewriteUrl first, so what is loaded can differ from the extra
        // given to createIntent.
        this.webView.loadUrl(requestProvider.rewriteUrl(this.url));
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("MODAL_INTENT_MODAL_URL", this.url);
        outState.putInt("MODAL_INTENT_ORIENTATION", this.orientation);
    }

    @Override
    public void onStop() {
        this.setRequestedOrientation(this.orientation);
        super.onStop();
    }

    /**
     * Back walks the WebView history first and only closes the modal once there is no earlier
     * page.
     */
    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
