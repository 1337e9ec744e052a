/*
 * Holds a resource path together with its dimensions, which are stored in a single Span.
 */
package com.ralsavia.folioreader.spine;

import com.ralsavia.folioreader.Span;

public class ItemSource {
    private final String path;
    private final Span size;

    public ItemSource(String path, Span size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return this.path;
    }

    public double getWidth() {
        // The Span holds width as its start and height as its end.
        return this.size.getStart();
    }

    public double getHeight() {
        return this.size.getEnd();
    }
}
