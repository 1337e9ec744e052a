/*
 * Image view that tints its initial drawable once, at construction, with a color named in its
 * layout attributes.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.ViewUtils;

public class ColoredImageView extends AppCompatImageView {

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTint(attrs);
    }

    /**
     * Needs both attributes and a drawable already set by the super constructor; a drawable
     * assigned later is not tinted.
     */
    private void applyTint(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        if (attrs != null) {
            if (getDrawable() != null) {
                TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ColoredImageView);
                if (a != null) {
                    try {
                        // Index 0 is the first attribute of the styleable, and -1 is returned when
                        // that attribute is absent.
                        int tintColorRes = a.getResourceId(0, -1);
                        int tintColor = ViewUtils.getColor(getContext(), tintColorRes);
                        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the
                        // tint.
                        getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    } finally {
                        // Recycled in finally so the TypedArray is released even if the color
                        // lookup throws.
                        a.recycle();
                    }
                }
            }
        }
    }
}
