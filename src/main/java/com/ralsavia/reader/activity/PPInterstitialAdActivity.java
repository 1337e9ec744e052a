package com.ralsavia.reader.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.view.PPAdView;

/**
 * A full page advertisement (interstitial) between the pages of a reader: the ad page of the
 * intent's data in a {@link PPAdView}, which closes this activity.
 */
public class PPInterstitialAdActivity extends AppCompatActivity {

    /** When the next interstitial may show: the refresh interval of the settings after the last one. */
    private static long nextDue;

    /**
     * Shows the interstitial page of the settings in this activity, when one is due.
     *
     * @param force show it even if one was shown a short time ago
     * @return true if an interstitial is shown
     */
    public static boolean tryShowInterstitial(Context context, boolean force) {
        String url = dueInterstitialUrl(force);
        if (url != null) {
            context.startActivity(new Intent(context, PPInterstitialAdActivity.class).setData(Uri.parse(url)));
        }
        return url != null;
    }

    /**
     * The interstitial page of the settings when one is due (at once when forced), counted as
     * shown; null when the settings have none or the last one is too recent.
     */
    public static String dueInterstitialUrl(boolean force) {
        PPConfiguration config = PPConfiguration.getInstance();
        String url = config.getString("advertising-interstitial-url");
        if (url == null || (!force && SystemClock.elapsedRealtime() < nextDue)) {
            return null;
        }
        nextDue = SystemClock.elapsedRealtime() + config.getInteger("advertising-interstitial-refresh") * 1000L;
        return url;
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

        // a RelativeLayout: the ad view sizes itself through RelativeLayout parameters
        RelativeLayout root = new RelativeLayout(this);
        PPAdView adView = new PPAdView(this);
        root.addView(adView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centered.addRule(RelativeLayout.CENTER_IN_PARENT);
        ImageView loadingImage = new ImageView(this);
        root.addView(loadingImage, centered);
        ProgressBar progressBar = new ProgressBar(this);
        root.addView(progressBar, new RelativeLayout.LayoutParams(centered));
        setContentView(root);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        adView.loadInterstitial(data.toString(), Math.round(metrics.widthPixels / metrics.density),
                Math.round(metrics.heightPixels / metrics.density), progressBar, loadingImage);
    }
}
