/*
 * View contract for zoomable pages: it exposes scaled size, accepts listeners and layout, loads a
 * region at a given zoom level, and clears or recycles its content.
 */
package com.ralsavia.folioreader.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.folioreader.Span;

public interface ZoomableView {

    public abstract void setBackgroundColor(int color);

    void setLayoutParams(ViewGroup.LayoutParams layoutParams);

    void setOnClickListener(View.OnClickListener listener);
    void setOnTouchListener(View.OnTouchListener listener);

    Span getScaledSize();

    int getScaledHeight();
    int getScaledWidth();

    void loadRegion(Rect portion, float zoomLevel);

    void clear();
    void recycle();
}
