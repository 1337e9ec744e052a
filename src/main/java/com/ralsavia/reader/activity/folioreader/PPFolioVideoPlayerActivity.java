/*
 * Full-screen video player that resolves the video from the intent, seeks to a starting position
 * and reports the position reached when it closes. lastPosition is the shared state. It is seeded
 * from saved state or the "progress" extra and refreshed by currentPosition while the video plays.
 * It is also captured on pause and state save, and zeroed on completion. The finish override sets
 * the "progress" result, passes the position to PPApplication.setCurrentPage and broadcasts
 * ACTION_FULLSCREEN_END. Completion and the ACTION_CLOSE local broadcast both end there.
 */
package com.ralsavia.reader.activity.folioreader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.PPApplication;

import java.io.File;

/**
 * Plays a video on the full screen: the intent's data ("PPVIDEO:" links too; a relative path is
 * read from the extra "folioDirectory"), from the extra "progress" (ms), in the extra
 * "videoOrientation" (1 landscape, 2 portrait). When it closes, the position reached goes to
 * the reader's {@link OrientationListener} and to the caller's result ("progress").
 */
public class PPFolioVideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Local broadcast action; closeReceiver answers it by calling finish.
     */
    public static final String ACTION_CLOSE = "com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close";
    /**
     * Local broadcast sent from finish when full-screen playback ends.
     */
    public static final String ACTION_FULLSCREEN_END = "com.ralsavia.folioreader.view.overlays.FULLSCREEN_VIDEO_END";

    private static final String VIDEO_PREFIX = "PPVIDEO:";

    private VideoView videoView;
    /**
     * Position in milliseconds, kept so it can still be reported after the VideoView stops
     * playing.
     */
    private int lastPosition;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1 locks the screen to sensor landscape and 2 to sensor portrait. 0 (no extra) or any
        // other value leaves the orientation unchanged.
        int orientation = getIntent().getIntExtra("videoOrientation", 0);
        if (orientation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        FrameLayout root = new FrameLayout(this);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnCompletionListener(this);

        // resolveVideo returns null only when the intent has no data, and the activity then closes
        // before anything plays.
        Uri video = resolveVideo(getIntent().getData(), getIntent().getStringExtra("folioDirectory"));
        if (video == null) {
            finish();
            return;
        }
        // Saved state wins over the extra, so a recreated activity resumes where it stopped, not
        // at the original start.
        lastPosition = savedInstanceState != null
                ? savedInstanceState.getInt("progress")
                : getIntent().getIntExtra("progress", 0);
        videoView.setVideoURI(video);
        videoView.seekTo(lastPosition);
        videoView.start();

        // Registered only after the early return for a missing video; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(ACTION_CLOSE));
    }

    private static Uri resolveVideo(Uri data, String folioDirectory) {
        if (data == null) {
            return null;
        }
        String url = data.toString();
        // Case-insensitive prefix strip, so "PPVIDEO:clip.mp4" becomes "clip.mp4".
        if (url.regionMatches(true, 0, VIDEO_PREFIX, 0, VIDEO_PREFIX.length())) {
            url = url.substring(VIDEO_PREFIX.length());
        }
        Uri uri = Uri.parse(url);
        // Only a URL without a scheme is resolved against folioDirectory; "clip.mp4" becomes a
        // file URI for clip.mp4 inside that folder. A URL with a scheme, or a missing folder,
        // keeps the parsed URI.
        if (uri.getScheme() == null && folioDirectory != null) {
            return Uri.fromFile(new File(folioDirectory, url));
        }
        return uri;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("progress", currentPosition());
    }

    @Override
    protected void onPause() {
        // Captured before pausing, because once paused isPlaying is false and currentPosition
        // returns this stored value.
        lastPosition = currentPosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Zeroed because playback has ended and isPlaying is false, so finish reports 0 rather
        // than the last stored position.
        lastPosition = 0;
        finish();
    }

    @Override
    public void finish() {
        int position = currentPosition();
        Intent result = new Intent();
        result.putExtra("progress", position);
        // The result must be set before super.finish for the caller to receive it.
        setResult(RESULT_OK, result);
        PPApplication.getInstance().setCurrentPage(position);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_FULLSCREEN_END));
        super.finish();
    }

    private int currentPosition() {
        // While playing, the live position is read and stored. Otherwise the stored value is
        // returned, for instance 0 after onCompletion.
        if (videoView != null && videoView.isPlaying()) {
            lastPosition = videoView.getCurrentPosition();
        }
        return lastPosition;
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }
}
