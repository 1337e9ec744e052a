/*
 * Places a reader's ad banner in a given layout and pauses or resumes it with the activity. One
 * show overload takes each size and refresh setting directly; the other methods take them bundled
 * in BannerParams.
 */
package com.ralsavia.reader.advertising;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Shows the advertising banner of a reader in a layout of the reader.
 */
public interface AdvDisplay {

    void show(Activity activity, RelativeLayout layout, String bannerUrl, int width, int height, int padding,
              int align, int refreshSeconds, int intervalSeconds, String backgroundColor, int backgroundPadding);

    void show(Activity activity, RelativeLayout layout, String bannerUrl, int align, BannerParams params);

    void showBanner(Activity activity, RelativeLayout layout, String bannerUrl, int align, BannerParams params);

    void pause(Activity activity);

    void resume(Activity activity);
}
