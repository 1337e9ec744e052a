package com.ralsavia.extraction;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Receives the text found by the PDF engine inside a page rect, with the rects of the text lines
 * (in page coordinates at the given dpi).
 */
public interface TextExtractionCallback {

    void onTextExtracted(String text, ArrayList<Rect> rects, int dpi);
}
