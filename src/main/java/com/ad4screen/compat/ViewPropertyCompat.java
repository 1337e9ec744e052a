/*
 * Sets alpha, pivot and scale on a view, and reads its horizontal scale, in a way that works
 * across Android versions. Each public method checks ViewTransformAnimation.isPreHoneycomb. When
 * it is true, the value goes to the per-view ViewTransformAnimation from getInstance, which stores
 * it and draws it through an animation transform. Otherwise the View's own property method is
 * called through the nested helper, so callers never branch on the version themselves.
 */
package com.ad4screen.compat;

import android.view.View;

import com.ad4screen.compat.animation.ViewTransformAnimation;

public final class ViewPropertyCompat {

    /**
     * Thin static wrappers around View's built-in property accessors, used only on the branch
     * where isPreHoneycomb is false.
     */
    private static final class ViewPropertyLegacy {

        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        static void setPivotX(View view, float pivotX) {
            view.setPivotX(pivotX);
        }

        static void setPivotY(View view, float pivotY) {
            view.setPivotY(pivotY);
        }

        static float getScaleX(View view) {
            return view.getScaleX();
        }

        static void setScaleX(View view, float scaleX) {
            view.setScaleX(scaleX);
        }

        static void setScaleY(View view, float scaleY) {
            view.setScaleY(scaleY);
        }
    }

    public static void setAlpha(View view, float alpha) {
        if (ViewTransformAnimation.isPreHoneycomb) {
            ViewTransformAnimation.getInstance(view).setAlpha(alpha);
        } else {
            ViewPropertyLegacy.setAlpha(view, alpha);
        }
    }

    public static void setPivotX(View view, float pivotX) {
        if (ViewTransformAnimation.isPreHoneycomb) {
            ViewTransformAnimation.getInstance(view).setPivotX(pivotX);
        } else {
            ViewPropertyLegacy.setPivotX(view, pivotX);
        }
    }

    public static void setPivotY(View view, float pivotY) {
        if (ViewTransformAnimation.isPreHoneycomb) {
            ViewTransformAnimation.getInstance(view).setPivotY(pivotY);
        } else {
            ViewPropertyLegacy.setPivotY(view, pivotY);
        }
    }

    public static float getScaleX(View view) {
        // Reads back the scale stored in the view's ViewTransformAnimation; if getInstance had to
        // create a fresh instance, this returns its default of 1.
        if (ViewTransformAnimation.isPreHoneycomb) {
            return ViewTransformAnimation.getInstance(view).getScaleX();
        } else {
            return ViewPropertyLegacy.getScaleX(view);
        }
    }

    public static void setScaleX(View view, float scaleX) {
        if (ViewTransformAnimation.isPreHoneycomb) {
            ViewTransformAnimation.getInstance(view).setScaleX(scaleX);
        } else {
            ViewPropertyLegacy.setScaleX(view, scaleX);
        }
    }

    public static void setScaleY(View view, float scaleY) {
        if (ViewTransformAnimation.isPreHoneycomb) {
            ViewTransformAnimation.getInstance(view).setScaleY(scaleY);
        } else {
            ViewPropertyLegacy.setScaleY(view, scaleY);
        }
    }
}
