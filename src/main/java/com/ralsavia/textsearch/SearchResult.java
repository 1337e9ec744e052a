package com.ralsavia.textsearch;

import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One match of a text search: the text around the match, the query, the page and the rects of
 * the matched words in page coordinates.
 */
public class SearchResult {

    private final String text;
    private final String query;
    private final List<Rect> rects;
    private Uri imageUri;
    private int pageNumber;

    public SearchResult(String text, Uri imageUri, String query, Rect[] rects) {
        this.text = text != null ? text : "";
        this.imageUri = imageUri;
        this.query = query != null ? query : "";
        this.rects = rects != null ? new ArrayList<>(Arrays.asList(rects)) : new ArrayList<Rect>();
    }

    public String getText() {
        return text;
    }

    public String getQuery() {
        return query;
    }

    public List<Rect> getRects() {
        return rects;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
