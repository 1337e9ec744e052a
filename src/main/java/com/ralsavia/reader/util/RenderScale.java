package com.ralsavia.reader.util;

import android.graphics.Rect;

/**
 * The size, in pixels, that a page or tile is rendered at.
 */
public class RenderScale {

    private final int width;
    private final int height;

    public RenderScale(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return the size as the rectangle (0, 0, width, height)
     */
    public Rect getScale() {
        return new Rect(0, 0, width, height);
    }
}
