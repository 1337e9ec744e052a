package com.ralsavia.reader.advertising;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The display of a reader with no advertising: it shows nothing.
 */
public class AdvDisplayNone implements AdvDisplay {

    @Override
    public void show(Activity activity, RelativeLayout layout, String bannerUrl, int width, int height, int padding,
                     int align, int refreshSeconds, int intervalSeconds, String backgroundColor, int backgroundPadding) {
        // no advertising
    }

    @Override
    public void show(Activity activity, RelativeLayout layout, String bannerUrl, int align, BannerParams params) {
        // no advertising
    }

    @Override
    public void showBanner(Activity activity, RelativeLayout layout, String bannerUrl, int align, BannerParams params) {
        // no advertising
    }

    @Override
    public void pause(Activity activity) {
        // nothing to pause
    }

    @Override
    public void resume(Activity activity) {
        // nothing to resume
    }
}
