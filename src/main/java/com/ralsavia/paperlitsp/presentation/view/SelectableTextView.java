package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.reader.view.PPTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SelectableTextView extends PPTextView {
    private final float unselectedAlpha;

    /**
     *
     * @param context the context of the application
     * @param attrs the specific attributes of the view
     * @param defStyleAttr the style for this view
     */
    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        unselectedAlpha = 0.5f;
        setAlpha(unselectedAlpha);
        setOnClickListener((OnClickListener)(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                setSelected(true);
            }
        }));
    }

    // Default-arguments constructor: bit 2 of mask drops attrs, bit 4 drops defStyleAttr
    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }


    /**
     *
     * @param selected true if this view should be set as selected
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setAlpha(selected ? 1.0F : unselectedAlpha);
    }

    /**
     *
     * @param onClickListener this sets the click listener for this view
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener((OnClickListener)(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                if (onClickListener != null) {
                    onClickListener.onClick(it);
                }

                setSelected(true);
            }
        }));
    }
}
