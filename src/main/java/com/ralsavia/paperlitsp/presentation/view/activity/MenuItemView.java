/*
 * Extends the side menu item so that its icon can come from a drawable resource or from an image
 * URL.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.special.ResideMenu.ResideMenuItem;

/**
 * A side menu row whose icon is a resource or an image URL.
 */
public class MenuItemView extends ResideMenuItem {

    public MenuItemView(Context context, int iconResId, String title) {
        super(context, iconResId, title);
    }

    public MenuItemView(Context context, String iconUrl, String title) {
        // For a URL, the base class is built with the pixel drawable, and its ImageView is then
        // replaced by a CachedUrlImageView loading the URL. The replacement uses the same index
        // and layout params, so the icon keeps its place and size. The icon view must already have
        // a ViewGroup parent for the cast and removal to work.
        super(context, R.drawable.pixel, title);
        ImageView iconView = getIconView();
        ViewGroup parent = (ViewGroup) iconView.getParent();
        CachedUrlImageView urlIconView = new CachedUrlImageView(context);
        int index = parent.indexOfChild(iconView);
        parent.removeViewAt(index);
        parent.addView(urlIconView, index, iconView.getLayoutParams());
        urlIconView.setImageURI(Uri.parse(iconUrl));
    }
}
