/*
 * Callback interface for learning when playback is prepared and when it completes.
 */
package com.ralsavia.folioreader.media;

public interface PlaybackListener {
    void onCompletion();

    void onPrepared();
}
