package com.ralsavia.reader.advertising;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsavia.reader.view.PPAdView;

/**
 * The banner of a web ad url (http or https): the app's own {@link PPAdView} at the bottom of the
 * reader's layout (where the readers keep room for it), showing the page the url serves and
 * refreshing it. No ad network takes part.
 */
public class WebAdvDisplay implements AdvDisplay {

    @Override
    public void show(Activity activity, RelativeLayout layout, String bannerUrl, int width, int height, int padding,
                     int align, int refreshSeconds, int intervalSeconds, String backgroundColor, int backgroundPadding) {
        PPAdView adView = new PPAdView(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.addView(adView, params);
        adView.setupAd(bannerUrl, width, height, padding, 0, refreshSeconds, intervalSeconds, backgroundColor, backgroundPadding);
    }

    @Override
    public void show(Activity activity, RelativeLayout layout, String bannerUrl, int align, BannerParams params) {
        show(activity, layout, bannerUrl, params.getWidth(), params.getHeight(), params.getPadding(), align,
                params.getRefresh(), 0, "", 0);
    }

    @Override
    public void showBanner(Activity activity, RelativeLayout layout, String bannerUrl, int align, BannerParams params) {
        show(activity, layout, bannerUrl, align, params);
    }

    @Override
    public void pause(Activity activity) {
        // the ad view refreshes on its own timer
    }

    @Override
    public void resume(Activity activity) {
        // the ad view refreshes on its own timer
    }
}
