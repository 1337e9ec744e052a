/*
 * Supplies the regular and bold typefaces from one shared instance. The first getInstance call
 * builds it and runs loadFonts once, starting from the system default faces and swapping in the
 * font files found under the "fonts" asset folder. The bold file is checked only when the regular
 * one exists, and if it is missing the regular face also serves as bold. Callers then read faces
 * through getTypeface.
 */
package com.ralsavia.paperlitcore.support;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.Arrays;

/**
 * Provides custom font {@link Typeface}s to the application.
 * Uses 'custom-font-regular.ttf' or 'custom-font-bold.ttf'
 * typefaces if they are available, and defaults to the ones
 * provided by the OS otherwise.
 */
public class FontProvider {

    private final String regularFileName = "custom-font-regular.ttf";
    private final String boldFileName = "custom-font-bold.ttf";

    private static FontProvider instance;

    private boolean customFontsAvailable = false;
    private Typeface regularFont;
    private Typeface boldFont;

    public FontProvider() {
    }

    public static FontProvider getInstance(Context context) {
        // The context is used only on the first call; later calls return the cached instance
        // whatever context they pass.
        if (instance == null)
            instance = new FontProvider().loadFonts(context);
        return instance;
    }

    private FontProvider loadFonts(Context context) {
        // The null check keeps fonts from loading twice on one instance.
        if (regularFont == null) {
            regularFont = Typeface.DEFAULT;
            boldFont = Typeface.DEFAULT_BOLD;
            if (hasRegularFontAsset(context)) {
                customFontsAvailable = true;
                regularFont = loadRegularTypeface(context);
                boldFont = hasBoldFontAsset(context) ? loadBoldTypeface(context) : regularFont;
            }
        }
        return this;
    }

    public Typeface getTypeface(int style) {
        // Only an exact Typeface.BOLD yields the bold face, so ITALIC or BOLD_ITALIC (value 3)
        // gets the regular one.
        return style == Typeface.BOLD ? boldFont : regularFont;
    }

    /**
     * Indicates the {@link FontProvider} has found the custom
     * regular {@link Typeface} available for usage.
     *
     * @return true if a 'custom-font-regular.ttf' was found.
     */
    public boolean hasCustomFonts() {
        return customFontsAvailable;
    }

    private boolean hasRegularFontAsset(Context context) {
        return assetExists(context, regularFileName);
    }

    private boolean hasBoldFontAsset(Context context) {
        return assetExists(context, boldFileName);
    }

    private boolean assetExists(Context context, String fileName) {
        boolean contains;
        try {
            // Matches the exact file name among the "fonts" folder entries; a listing failure
            // counts as absent.
            contains = Arrays.asList(context.getResources().getAssets().list("fonts")).contains(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            contains = false;
        }
        return contains;
    }

    private Typeface loadRegularTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + regularFileName);
    }

    private Typeface loadBoldTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + boldFileName);
    }


}
