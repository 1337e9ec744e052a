/*
 * Static helpers that read colors and drawables from resources and set view backgrounds. Each
 * picks the theme-aware or newer framework call on API levels that have it and the older call
 * otherwise.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

public class ViewUtils {

    @SuppressWarnings("deprecation")
    public static int getColor(Context context, @ColorRes int id) {
        // An id of -1 returns white without any resource lookup.
        if (id == -1) return Color.WHITE;
        Resources resources = context.getResources();
        // From API 23 the color resolves against the context's theme.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ? resources.getColor(id, context.getTheme()) : resources.getColor(id);
    }

    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        Resources resources = context.getResources();
        // The theme-aware overload is used from API 21.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? resources.getDrawable(id, context.getTheme()) : resources.getDrawable(id);
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists from API 16; older levels fall back to setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(drawable);
        else
            view.setBackgroundDrawable(drawable);
    }

    public static void setBackgroundRes(View view, @DrawableRes int id) {
        // Resolves the drawable through the view's own context, so it takes that context's theme.
        setBackground(view, getDrawable(view.getContext(), id));
    }
}
