/*
 * Shares one MediaPlayer among OverlayView instances, with exactly one overlay recorded as owner
 * at a time. When a different overlay calls play, the previous owner is told to hide, the player
 * is torn down and rebuilt from a file path, an optional TextureView is added to the caller's
 * container, and preparation runs asynchronously. onPrepared then sets the seek bar range,
 * attaches the surface and starts playback together with a background thread that moves the seek
 * bar every 500 ms. When the current owner calls play again, playback resumes instead. pause,
 * stop, isPlaying and release do nothing for any overlay that is not the owner.
 */
package com.ralsavia.folioreader.media;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.view.overlay.OverlayView;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class FolioMediaPlayer {

    /**
     * Replaced by a fresh instance in setDataSource and set to null by releasePlayer, so most
     * accessors check it for null first.
     */
    private MediaPlayer player;
    /**
     * Set in setDataSource, cleared on a data source error or in release; compared with equals by
     * isOwner.
     */
    private OverlayView owner;
    private TextureView textureView;
    /**
     * Created when the TextureView's SurfaceTexture becomes available and handed to the player by
     * applySurface.
     */
    private Surface surface;
    /**
     * At most one poller is kept: each new one interrupts and replaces the previous one.
     */
    private Thread progressThread;

    /**
     * The first play by any overlay finds no owner, so this initial instance is released and
     * setDataSource creates the one actually used.
     */
    public FolioMediaPlayer() {
        player = new MediaPlayer();
    }

    private void setOwner(OverlayView overlayView) {
        owner = overlayView;
    }

    public boolean isOwner(OverlayView overlayView) {
        return owner != null && owner.equals(overlayView);
    }

    /**
     * Teardown order: stop and free the player, stop the poller, detach the TextureView, then
     * forget the owner. A call from a non-owner is ignored.
     */
    public void release(OverlayView overlayView) {
        if (isOwner(overlayView)) {
            releasePlayer();
            clearThread();
            removeTextureView();
            clearOwner();
        }
    }

    /**
     * With a null container no TextureView is attached, and with a null listener no prepared or
     * completion callbacks are forwarded.
     */
    public void play(OverlayView overlayView, String dataSource) {
        startPlayback(overlayView, dataSource, null, null, null);
    }

    public void play(OverlayView overlayView, String dataSource, SeekBar seekbar, PlaybackListener listener, FrameLayout containerLayout) {
        startPlayback(overlayView, dataSource, seekbar, listener, containerLayout);
    }

    /**
     * A new overlay displaces the old one and rebuilds everything; the current owner only resumes
     * from where the player is.
     */
    private void startPlayback(OverlayView overlayView, String dataSource, SeekBar seekBar, PlaybackListener listener, FrameLayout containerLayout) {
        if(!isOwner(overlayView)){
            detachOwner();
            releasePlayer();
            attachSurface(containerLayout);
            prepare(overlayView, dataSource, seekBar, listener);
        } else {
            resume(overlayView, seekBar);
        }
    }

    private void resume(OverlayView overlayView, SeekBar seekBar) {
        // The poller starts before start() and reads length from getDuration at once.
        startProgressUpdates(overlayView, seekBar);
        player.start();
    }

    private void startProgressUpdates(final OverlayView overlayView, final SeekBar seekBar) {
        Thread t;
        if (progressThread != null) {
            progressThread.interrupt();
        }
        progressThread = null;
        Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                // Duration is read once. For example, a 30000 ms clip stops the loop once a poll
                // returns 30000 or more; a null player gives 0, so the loop never runs.
                int length = getDuration();
                int pos = 0;
                try {
                    while (pos < length) {
                        // give up ownership while playing in a non-resumed activity
                        if (isPlaying(overlayView)
                                && !((PPFolioReaderActivity) overlayView.getContext()).isActivityResumed()) {
                            overlayView.onOverlayHide(null);
                        }

                        // Interrupting the thread during this sleep throws InterruptedException,
                        // which ends the loop through the catch below.
                        Thread.sleep(500);
                        pos = getPosition();
                        seekBar.setProgress(pos);
                    }
                } catch (Exception ignored) {
                    // stop updating on interruption or error
                }
            }
        };
        t = progressThread = new Thread(progressUpdater);
        t.start();
    }

    public boolean isPlaying(OverlayView overlayView) {
        return isOwner(overlayView) && player != null && player.isPlaying();
    }

    public void pause(OverlayView overlayView) {
        if(isOwner(overlayView) && player != null){
            player.pause();
        }
    }

    public void stop(OverlayView overlayView) {
        if (isOwner(overlayView) && player != null) {
            stopPlayer();
        }
    }

    public int getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    private void detachOwner() {
        // The displaced overlay gets onOverlayHide(null) while it is still recorded as owner; the
        // owner only changes later in setDataSource.
        if(owner != null){
            // remove from old owner
            owner.onOverlayHide(null);
        }
    }

    private void prepare(final OverlayView overlayView, String dataSource, final SeekBar seekbar, final PlaybackListener listener) {
        setDataSource(overlayView, dataSource);
        // setDataSource clears the owner when the file cannot be opened, so no listeners are
        // registered and prepareAsync is skipped.
        if (!isOwner(overlayView)) return;

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Points the field at the instance that has just finished preparing.
                player = mp;
                // Duration and position are both in milliseconds, so the poller's setProgress
                // values fall within this max.
                if(seekbar != null) seekbar.setMax(getDuration());
                if(listener != null) listener.onPrepared();
                // The texture may have become available before or after preparation, so the
                // surface is applied from both callbacks, and applySurface waits until both player
                // and surface exist.
                applySurface();
                resume(overlayView, seekbar);
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only forwards to the listener; the poller stops on its own once the position
                // reaches the duration.
                if(listener != null) listener.onCompletion();
            }
        });

        // Returns at once; playback begins only in onPrepared.
        player.prepareAsync();
    }

    private void attachSurface(FrameLayout containerLayout) {
        if(containerLayout == null) return;

        // Removes a view this player tagged earlier in the same container, so repeated plays do
        // not stack TextureViews.
        removeExistingView(containerLayout);

        TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                surface = new Surface(surfaceTexture);
                applySurface();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {}

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}
        };

        textureView = new TextureView(containerLayout.getContext());
        // The tag is how removeExistingView finds this view again.
        textureView.setTag(this);
        textureView.setSurfaceTextureListener(mSurfaceTextureListener);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(p);
        // Index 0 places the video beneath the container's other children.
        containerLayout.addView(textureView, 0);
    }

    private void setDataSource(OverlayView overlayView, String dataSource) {
        // The owner is recorded before the file is opened and is cleared again if opening fails.
        setOwner(overlayView);

        player = new MediaPlayer();
        try {
            // dataSource is treated as a local file path.
            FileInputStream fin = new FileInputStream(dataSource);
            FileDescriptor fd = fin.getFD();
            player.setDataSource(fd);
        } catch (IOException e) {
            Log.w("Ralsavia", String.format("FolioMediaPlayer.takeControlAndPlay - error playing %s", dataSource), e);
            clearOwner();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // stop, reset and release run in that order, and the field is nulled so later calls
            // see no player.
            stopPlayer();
            player.reset();
            player.release();
            player = null;
        }
    }

    private void stopPlayer() {
        try {
            // MediaPlayer.stop throws IllegalStateException in some states; it is swallowed so
            // teardown can go on.
            player.stop();
        } catch (IllegalStateException ignored) {
            // stop is not valid while idle or preparing
        }
    }

    private void clearThread() {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        progressThread = null;
    }

    private void removeExistingView(FrameLayout containerLayout) {
        // remove any view tagged with this player
        View v = containerLayout.findViewWithTag(this);
        if (v != null) {
            containerLayout.removeView(v);
        }
    }

    private void removeTextureView() {
        if (textureView != null) {
            // The view is removed from whatever parent currently holds it.
            ViewParent parent = textureView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(textureView);
            }
            textureView = null;
        }
    }

    private void clearOwner() {
        owner = null;
    }

    private void applySurface() {
        if (player != null && surface != null) {
            player.setSurface(surface);
        }
    }

    /**
     * Not gated on ownership, and it uses the player field as it currently stands.
     */
    public void seekTo(int position) {
        player.seekTo(position);
    }
}
