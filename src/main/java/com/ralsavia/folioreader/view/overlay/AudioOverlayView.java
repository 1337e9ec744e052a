/*
 * Plays an overlay's audio through a shared media player and shows an image from the overlay's
 * assets that reflects play state and progress. Attaching adds the image and starts a timer that
 * posts a frame update to the main-thread handler every 250 ms. Detaching removes the image,
 * cancels the timer, drops pending handler work and releases the player if there is one. Overlay
 * lifecycle calls map onto play, pause and stop, and a confirmed tap toggles between play and
 * pause. A listener passed to play is kept until the player reports completion, while pause and
 * stop complete theirs at once.
 */
package com.ralsavia.folioreader.view.overlay;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.media.FolioMediaPlayer;
import com.ralsavia.folioreader.media.PlaybackListener;
import com.ralsavia.folioreader.overlay.AudioOverlayData;
import com.ralsavia.folioreader.overlay.OverlayAsset;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioOverlayView extends OverlayView implements PlaybackListener {

    private final AudioOverlayData audioData;
    /**
     * Bound to the main looper, so timer ticks and delayed starts run on the UI thread.
     */
    private final Handler handler;
    private final BitmapLoader bitmapLoader;
    private final ImageView imageView;
    private final FolioMediaPlayer player;
    private Timer progressTimer;
    /**
     * Uri of the image now shown, compared in updateFrame to skip reloading the same image.
     */
    private Uri currentUri;
    /**
     * Set by every play call, including play(null) from a tap, which clears it.
     */
    private TaskListener pendingCallback;

    public AudioOverlayView(Context context, ActionMarker actionRegistry, FolioMediaPlayer player, AudioOverlayData audioData, float scale,
            BitmapLruCache bitmapCache, GuardedScrollView scrollView, PPFolioViewPager pager, boolean isOnRightScreen) {
        super(context, audioData, actionRegistry, scale, bitmapCache, scrollView, pager, isOnRightScreen);
        this.audioData = audioData;
        this.player = player;
        this.bitmapLoader = new BitmapLoader(bitmapCache);
        this.imageView = new ImageView(getContext());
        this.imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.handler = new Handler(PPApplication.getInstance().getApplicationContext().getMainLooper());
    }

    @Override
    protected DebugColor getDebugColor() {
        return new DebugColor("DarkSalmon", 90, 250, 128, 114);
    }

    @Override
    protected void onAttachedToWindow() {
        addView(imageView);
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the update is posted to the handler
                // instead of touching the view here.
                handler.post(progressTask);
            }
        }, 250, 250);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeView(imageView);
        progressTimer.cancel();
        progressTimer = null;
        // Drops queued progress updates and any delayed start posted by onOverlayStart or
        // onProgressChanged.
        handler.removeCallbacksAndMessages(null);
        if(player != null){
            player.release(this);
        }
        super.onDetachedFromWindow();
    }

    public boolean isPlaying() {
        return player.isPlaying(this);
    }

    private void play(TaskListener taskListener) {
        pendingCallback = taskListener;
        String uri = audioData.getAudioUrl();
        Log.d("FolioReader", String.format("AudioOverlayView.Play - %s", uri));
        if(player == null){
            return;
        }
        // Tracking is sent only when isOwner is false for this view.
        if(!player.isOwner(this)){
            // Strips the folio directory to report a relative path, e.g. /data/folio/audio/a.mp3
            // with directory /data/folio gives /audio/a.mp3.
            String relativePath = uri.replace(audioData.getFolio().getFolioDirectory(), "");
            analytics.trackContentOpened(PPApplication.getInstance().getCurrentIssue(), "audio", relativePath, audioData.getItemId());
        }
        player.play(AudioOverlayView.this, uri);
    }

    private void pause(TaskListener taskListener){
        Log.d("FolioReader", "AudioOverlayView.Pause - " + audioData.getAudioUrl());
        if(player != null){
            player.pause(this);
        }
        if(taskListener != null){
            taskListener.taskCompleted(null);
        }
    }
    
    private void stop(TaskListener taskListener){
        Log.d("FolioReader", "AudioOverlayView.Stop - " + audioData.getAudioUrl());
        if(player != null){
            player.stop(this);
        }
        if(taskListener != null){
            taskListener.taskCompleted(null);
        }
    }

    private final Runnable progressTask = new Runnable() {
        int position = 0;

        @Override
        public void run() {
            updateFrame();
            if(player.isOwner(AudioOverlayView.this)) {
                position = player.getPosition();
            }
        }
    };

    private void updateFrame() {
        // Assets are tagged by the control they show: the pause image while playing, the play
        // image otherwise.
        String mask = player.isPlaying(this) ? "pause" : "play";
        float progress = getMediaPlayerProgress();
        progress = progress > 0 ? progress : 0;
        int sequenceLength = countItems(getOverlayData().getAssets(), mask, isContentVisible());
        if (sequenceLength > 0) {
            List<OverlayAsset> assets = filterItems(audioData.getAssets(), mask, isContentVisible());
            // Progress picks a frame in proportion, e.g. 4 matching assets at 0.6 give pos 2;
            // progress 1.0 gives 4, clamped to the last index 3.
            int pos = (int) (sequenceLength * progress);
            OverlayAsset audioAsset = assets.get(pos >= assets.size() ? assets.size() - 1 : pos);
            // Without this check every 250 ms tick would reload the same bitmap.
            if (audioAsset.getUri().equals(currentUri)) {
                return;
            }
            Log.d("FolioReader",
                    "AudioOverlayView.Update - playing: " + isPlaying() + ", position: " + progress + ", asset: " + mask + "/" + audioAsset.getItemId());
            currentUri = audioAsset.getUri();
            imageView.setImageBitmap(bitmapLoader.loadBitmap(currentUri.toString(), audioAsset.getType(), getWidth(), getHeight(), false, false));
        }
    }

    public Surface getSurfaceTexture() {
        return null;
    }

    public float getMediaPlayerProgress() {
        float result = 0;
        try {
            if (player != null && player.isPlaying(this)) {
                // Position over duration, e.g. 30 of 120 gives 0.25; a zero duration yields NaN,
                // clamped to 0, or infinity, which picks the last frame. IllegalStateException
                // from the player is logged and 0 returned.
                result = (float) player.getPosition() / (float) player.getDuration();
            }
        } catch (IllegalStateException ignore) {
            Log.w("FolioReader", "AudioOverlayView.getMediaPlayerProgress - exception getting progress: ", ignore);
        }
        return result;
    }

    /**
     * Keeps assets whose tag equals state and whose landscape flag equals inViewportRight, in list
     * order; countItems applies the same test but only counts.
     */
    private List<OverlayAsset> filterItems(List<OverlayAsset> assets, String state, boolean inViewportRight) {
        List<OverlayAsset> filteredItems = new ArrayList<OverlayAsset>();
        for (OverlayAsset item : assets)
            if (item.getTag().equals(state) && item.isLandscape() == inViewportRight) {
                filteredItems.add(item);
            }
        return filteredItems;
    }

    private int countItems(List<OverlayAsset> assets, String state, boolean inViewportRight) {
        int length = 0;
        // A null list counts as zero items.
        if (assets != null) {
            for (OverlayAsset k : assets)
                if (k.getTag().equals(state) && k.isLandscape() == inViewportRight) {
                    length++;
                }
        }
        return length;
    }

    @Override
    public void onPrepared() {}

    @Override
    public void onCompletion() {
        // The stored listener is not cleared here, so it is completed again on a later completion
        // without a new play.
        if(pendingCallback != null){
            pendingCallback.taskCompleted(null);
        }
    }

    @Override
    public void onOverlayHide(TaskListener<Object> task){
        super.onOverlayHide(task);
        // Audio marked to continue in the background keeps playing on hide, and the listener
        // completes at once.
        if(!audioData.isContinuePlayingInBackground()){
            pause(task);
        } else if(task != null) {
            task.taskCompleted(null);
        }
    }

    @Override
    public void onOverlayStart(final TaskListener<Object> audioTaskListener, boolean readyToStart) {
        // The float auto-start delay is cast to whole milliseconds; readyToStart is not read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                play(audioTaskListener);
            }
        }, (long) audioData.getAutoStartDelay());
    }

    @Override
    public void onOverlayPause(TaskListener<Object> task){
        super.onOverlayPause(task);
        // Pausing the overlay stops the audio instead of pausing it.
        stop(task);
    }

    @Override
    public void onProgressChanged(float progressTime, final TaskListener<Object> callback) {
        Handler timerHandler = handler;
        // Hiding with a null listener pauses non-background audio; playback restarts after
        // progressTime seconds, e.g. 1.5 gives 1500 ms, and only then is callback completed.
        onOverlayHide(null);
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioOverlayView.this.onOverlayStart(null, false);
                if(callback != null){
                    callback.taskCompleted(null);
                }
            }
        }, (long) (progressTime * 1000));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Toggles on the player's state for this view; play(null) also drops any stored completion
        // listener.
        if(isPlaying()){
            pause(null);
        } else {
            play(null);
        }
        return true;
    }
}
