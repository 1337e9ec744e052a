package com.ralsavia.reader.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.view.PPAdView;

/**
 * A full page advertisement (interstitial) between the pages of a reader: the ad page of the
 * intent's data in a {@link PPAdView}, which closes this activity.
 */
public class PPInterstitialAdActivity extends AppCompatActivity {

    /**
     * Shows an interstitial if the ad service has one ready. Stand-in: the ad networks are not
     * part of this build, so there is never one ready.
     *
     * @param force show it even if one was shown a short time ago
     * @return true if an interstitial is shown
     */
    public static boolean tryShowInterstitial(Context context, boolean force) {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        PPAdView adView = new PPAdView(this);
        root.addView(adView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView loadingImage = new ImageView(this);
        root.addView(loadingImage, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ProgressBar progressBar = new ProgressBar(this);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adView.loadInterstitial(data.toString(), Math.round(metrics.widthPixels / metrics.density),
                Math.round(metrics.heightPixels / metrics.density), progressBar, loadingImage);
    }
}
