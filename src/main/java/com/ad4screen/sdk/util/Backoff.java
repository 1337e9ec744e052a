package com.ad4screen.sdk.util;

/**
 * Provides an interface for backing off.
 */
public interface Backoff {

    /**
     * Reset the backoff so that it starts over from the beginning.
     */
    void reset();

    /**
     * Advance the backoff so that it gives us a longer delay.
     */
    void advance();

    /**
     * Get the length of the delay.
     * 
     * @return Length of the delay (based on the current backoff step).
     */
    long getDelay();
}
