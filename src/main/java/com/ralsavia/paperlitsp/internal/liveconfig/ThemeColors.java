/*
 * Holds the reader's three theme colors, seeds them from the app's color resources when
 * constructed, and lets them change at run time. Each setter stores the new value and then calls
 * the matching callback on every registered ReaderListener, in registration order, on the calling
 * thread.
 */
package com.ralsavia.paperlitsp.internal.liveconfig;

import android.content.Context;
import android.net.Uri;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.ThemeColorSource;

import java.util.ArrayList;
import java.util.List;

public class ThemeColors implements ThemeColorSource {

    private Context context;
    /**
     * This is a plain ArrayList: a listener added twice is called twice per change, and remove
     * drops only its first occurrence. Adding or removing a listener from inside a callback makes
     * the setter's loop fail with ConcurrentModificationException.
     */
    private List<ReaderListener> listeners = new ArrayList<>();
    private int backgroundColor;
    private int secondaryBackgroundColor;
    private int tintColor;

    public ThemeColors(Context context) {
        this.context = context;
        // Colors are read once here as ARGB ints; later resource or theme changes reach this
        // object only through the setters.
        backgroundColor = context.getResources().getColor(R.color.primary_background_color_1);
        secondaryBackgroundColor = context.getResources().getColor(R.color.primary_background_color_3);
        tintColor = context.getResources().getColor(R.color.primary_tint_color_1);
    }

    @Override
    public void addListener(ReaderListener readerListener) {
        listeners.add(readerListener);
    }

    @Override
    public void removeListener(ReaderListener readerListener) {
        listeners.remove(readerListener);
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getSecondaryBackgroundColor() {
        return secondaryBackgroundColor;
    }

    @Override
    public int getTintColor() {
        return tintColor;
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // The field is updated before the listeners run, so a listener that calls
        // getBackgroundColor sees the new value.
        this.backgroundColor = backgroundColor;
        if (listeners != null) {
            for (ReaderListener listener : listeners) {
                listener.onBackgroundColorChanged(backgroundColor);
            }
        }
    }

    @Override
    public void setSecondaryBackgroundColor(int secondaryBackgroundColor) {
        this.secondaryBackgroundColor = secondaryBackgroundColor;
        if (listeners != null) {
            for (ReaderListener listener : listeners) {
                listener.onSecondaryBackgroundColorChanged(secondaryBackgroundColor);
            }
        }
    }

    @Override
    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        if (listeners != null) {
            for (ReaderListener listener : listeners) {
                listener.onTintColorChanged(tintColor);
            }
        }
    }

    @Override
    public int getPageForUri(Uri uri) {
        return backgroundColor;
    }

    @Override
    public int getWidth() {
        return tintColor;
    }

    @Override
    public int getHeight() {
        return tintColor;
    }
}
