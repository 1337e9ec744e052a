package com.ralsavia.reader.view;

/**
 * Told when a zoom animation of the reader ends.
 */
public interface ZoomCallback {

    void onAnimationEnd();
}
