package com.ralsavia.reader.advertising.service;

import android.app.Activity;
import android.content.Context;

import com.ralsavia.reader.advertising.AdvCallback;
import com.ralsavia.reader.model.PPConfiguration;

/**
 * What the application and the readers ask of the ad service.
 */
public interface AdvServiceContract {

    void initialize(Context context, Activity currentActivity, PPConfiguration configuration);

    void onResume(Activity activity);

    /**
     * @return true once the service is initialized and may serve ads
     */
    boolean isLoadingAdv();

    void start(Activity activity);

    void onInterstitialRequested(AdvCallback callback);
}
