/*
 * Plays one audio source and mirrors its progress into an AudioDialog while acting as the
 * MediaPlayer's listener and as a MediaController control. The constructor sets up the player and
 * records an analytics event. Preparation runs asynchronously, and onPrepared then calls start.
 * start pushes the duration to the dialog and begins a self-rescheduling one-second progress loop
 * on the Handler. pause, completion and release stop that loop. After release both the player and
 * the dialog are null, so no other method may be called.
 */
package com.ralsavia.reader.media;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.MediaController;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.ui.dialog.AudioDialog;

import java.io.IOException;

/**
 * The seek and pause capabilities are hard-coded to true, and the buffer percentage and audio
 * session id to 0, whatever the player reports.
 */
public class AudioPlayerController implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

    private MediaPlayer player;

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this controller; the progress Runnable runs there too.
     */
    private Handler handler = new Handler();
    private Runnable progressRunnable;

    private AudioDialog listener;

    public AudioPlayerController(final AudioDialog listener, final Activity activity,
                                 final String dataSource) {
        this.listener = listener;
        // The event is recorded even when setting the data source fails, because prepare returns
        // normally after logging the error.
        prepare(activity, dataSource);
        trackEvent(dataSource);
    }

    private void prepare(Activity activity, String dataSource) {
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            player.setDataSource(activity, Uri.parse(dataSource));
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here leaves the listeners unset and prepareAsync uncalled, so onPrepared
            // never fires and playback never starts; the player stays non-null until release.
            return;
        }
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
        player.setOnPreparedListener(this);
        player.prepareAsync();
    }

    private void trackEvent(String dataSource) {
        ReaderHost host = PPApplication.getInstance();
        host.saveIssueInfo(host.getCurrentIssue(), "audio", dataSource, null);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Playback starts as soon as preparation completes, with no separate user action.
        start();
    }

    @Override
    public void start() {
        final int duration = getDuration();
        // The dialog receives whole seconds: a duration of 185000 ms shows as 185.
        listener.showPlaying(duration / 1000);
        startProgressUpdates(duration);
        player.start();
    }

    private void startProgressUpdates(final int duration) {
        // Clears any earlier loop first, so repeated start calls never leave two Runnables posting
        // at once.
        stopProgressUpdates();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                int position = getCurrentPosition();
                listener.setCurrentTime(position / 1000);
                if (duration != 0) {
                    // Integer percent: at position 46250 ms of 185000 ms this gives 4625000 /
                    // 185000 = 25. The zero check avoids dividing by zero before a duration is
                    // known.
                    listener.setProgress(position * 100 / duration);
                }
                // Re-posts itself each second until stopProgressUpdates removes it.
                handler.postDelayed(this, 1000);

            }
        };
        handler.postDelayed(progressRunnable, 1000);
    }

    @Override
    public void pause() {
        player.pause();
        listener.showPaused();
        stopProgressUpdates();
    }

    private void stopProgressUpdates() {
        if (progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
            progressRunnable = null;
        }
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        player.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Reusing pause on completion both stops the progress loop and switches the dialog to its
        // paused state.
        pause();
    }

    public void togglePlayback() {
        if (player.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    public void seekToPercent(final int i) {
        // Takes a percent from 0 to 100. Dividing first keeps the product small: for 185000 ms and
        // 25, 1850 * 25 = 46250 ms.
        seekTo(getDuration() / 100 * i);
    }

    public void release() {
        // The loop is stopped before the player is cleared, so a pending Runnable cannot call
        // getCurrentPosition on a null player.
        stopProgressUpdates();
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        listener = null;
    }

    @Override
    public void onBufferingUpdate(final MediaPlayer mediaPlayer, final int i) {
        // The buffering percentage reported by MediaPlayer goes straight to the dialog.
        listener.setBufferedProgress(i);
    }
}
