package com.ralsavia.reader.view;

/**
 * Told when the reader taps a {@link TapWebView} (a single tap; a double tap too when the
 * view has double tap enabled).
 */
public interface TapListener {

    /**
     * Called once per reported tap; a double tap is one call, not two.
     */
    void onTap();
}
