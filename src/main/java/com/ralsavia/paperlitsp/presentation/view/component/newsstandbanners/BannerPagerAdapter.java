/*
 * Feeds the banner pager one BannerWebView per banner string. The view is created when the looping
 * base class asks for a real position and is removed from the container when that page is
 * destroyed.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.component.LoopingPagerAdapter;

import java.util.ArrayList;

class BannerPagerAdapter extends LoopingPagerAdapter {

    private Context context;
    private ArrayList<String> banners;

    BannerPagerAdapter(Context context, ArrayList<String> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    protected int getRealCount() {
        return banners.size();
    }

    @Override
    public Object instantiateRealItem(ViewGroup container, int position) {
        // Each view gets its banner string and its index in the list.
        BannerWebView webView = new BannerWebView(context, banners.get(position), position);
        container.addView(webView);
        return webView;
    }

    @Override
    public void destroyRealItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateRealItem returns the view itself as the page
        // key.
        return view == object;
    }

}
