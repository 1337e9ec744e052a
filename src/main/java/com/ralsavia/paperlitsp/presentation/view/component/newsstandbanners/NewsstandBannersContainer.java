/*
 * Fills this layout with the configured newsstand banners and makes it visible, or hides it when
 * newsstand advertising is disabled. More than one URL produces a BannerPager; otherwise one
 * BannerWebView shows the first URL.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

import java.util.ArrayList;

public class NewsstandBannersContainer extends FrameLayout {

    public NewsstandBannersContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showBanners(AppConfiguration configuration) {
        if (configuration.isNewsstandAdvertisingEnabled()) {
            ArrayList<String> bannerUrls = configuration.getNewsstandAdvertisingUrls();
            // A list of exactly one URL takes the single-view branch, using index 0.
            if (bannerUrls.size() > 1) {
                BannerPager bannerPager = new BannerPager(getContext());
                bannerPager.setBanners(bannerUrls);
                addView(bannerPager);
            } else {
                // This uses the two-argument constructor, so the banner's cache record is kept
                // under position 0.
                BannerWebView webView = new BannerWebView(getContext(), bannerUrls.get(0));
                addView(webView);
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

}
