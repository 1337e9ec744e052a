package com.ralsavia.reader.advertising.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.advertising.AdvCallback;
import com.ralsavia.reader.advertising.ServiceBinder;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.panel.article.WebPanelFragment;

/**
 * The ad service (the ad networks are not part of this build): it binds, keeps its state
 * (initialized, started, app in the foreground), and hands a reader the web interstitial of
 * the settings for its overlay.
 */
public class AdvService extends Service implements AdvServiceContract {

    private final ServiceBinder binder = new ServiceBinder(this);

    private boolean initialized;
    private boolean started;
    private boolean ready;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void initialize(Context context, Activity currentActivity, PPConfiguration configuration) {
        initialized = configuration != null;
        ready = currentActivity != null;
    }

    @Override
    public void onResume(Activity activity) {
        ready = true;
    }

    @Override
    public boolean isLoadingAdv() {
        return initialized;
    }

    @Override
    public void start(Activity activity) {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * @param ready false when the app went to the background
     */
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void onInterstitialRequested(AdvCallback callback) {
        String url = PPInterstitialAdActivity.dueInterstitialUrl(false);
        if (url != null) {
            callback.onInterstitialReady(WebPanelFragment.newInstance(Color.BLACK, false, null, url));
            // the overlay slides in once the page's panel is in place
            new Handler(Looper.getMainLooper()).post(callback::onDismissed);
        }
    }
}
