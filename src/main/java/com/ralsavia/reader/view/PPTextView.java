/*
 * Swaps in the application's typeface right after each constructor runs, keeping the style (bold,
 * italic) that the layout or default style already set.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralsavia.reader.PPApplication;

/**
 * A TextView in the app's font (the app-font*.ttf files of the configuration), in the style
 * the layout gives it.
 */
public class PPTextView extends AppCompatTextView {

    public PPTextView(Context context) {
        super(context);
        applyAppTypeface();
    }

    public PPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAppTypeface();
    }

    public PPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAppTypeface();
    }

    private void applyAppTypeface() {
        // Skipped in the layout editor and when no application instance exists, which leaves the
        // platform font in place.
        if (isInEditMode() || PPApplication.getInstance() == null) {
            return;
        }
        Typeface current = getTypeface();
        // A view with no typeface yet counts as NORMAL; when loadTypeface returns null, the
        // current typeface stays.
        int style = current != null ? current.getStyle() : Typeface.NORMAL;
        Typeface appTypeface = PPApplication.getInstance().loadTypeface(style);
        if (appTypeface != null) {
            setTypeface(appTypeface);
        }
    }
}
