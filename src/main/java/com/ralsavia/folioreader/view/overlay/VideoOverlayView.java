/*
 * Shows a video overlay that uses a poster image from its assets as background and plays the video
 * either inline through a shared FolioMediaPlayer or in a fullscreen activity. The player tracks
 * which view owns it, so start, pause, and tap handling first check ownership and playing state
 * for this view. onOverlayStart stores the adapter's callback, which is completed once, either
 * when inline playback ends or when a local broadcast reports the fullscreen player has finished.
 * Inline playback adds a full-size container holding inflated play/pause, seek, and fullscreen
 * controls, and these auto-hide 2 seconds after the last interaction through a Timer whose work is
 * posted back to the UI thread.
 */
package com.ralsavia.folioreader.view.overlay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.R;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.media.FolioMediaPlayer;
import com.ralsavia.folioreader.media.PlaybackListener;
import com.ralsavia.folioreader.overlay.OverlayAsset;
import com.ralsavia.folioreader.overlay.VideoOverlayData;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.folioreader.OrientationListener;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoOverlayView extends OverlayView implements OrientationListener, PlaybackListener {

	/**
	 * Milliseconds before the inline controls hide.
	 */
	private static final int HIDE_CONTROLS_TIME = 2000;

	private final VideoOverlayData videoData;
	/**
	 * Shared media player; the view passes itself as the owner key in every call.
	 */
	private final FolioMediaPlayer listener;
	private FrameLayout controlsContainer;
	private Context context;
	/**
	 * Callback from onOverlayStart, completed and cleared by completePendingCallback so it fires
	 * at most once.
	 */
	private TaskListener pendingCallback; //to store the pending callback

	/**
	 * A cancelled java.util.Timer cannot schedule again, so scheduleHide replaces this with a new
	 * Timer each time.
	 */
	private Timer hideTimer = new Timer();
	private View controlsView;
	private SeekBar progressBar;
	private ImageButton playPauseButton;

	public VideoOverlayView(Context context,
							ActionMarker action,
							FolioMediaPlayer listener,
							boolean isReference,
							float scaleFactor,
							BitmapLruCache folioLoader,
							GuardedScrollView overlayScrollView,
							PPFolioViewPager folioViewPager,
							VideoOverlayData overlayData) {

		super(context, overlayData, action, scaleFactor, folioLoader, overlayScrollView, folioViewPager, isReference);

		this.context = context;
		videoData = overlayData;
		this.listener = listener;

		setupBackground(isReference, folioLoader, overlayData);
	}

	private void registerLocalReceiver(BroadcastReceiver receiver, String intentAction) {
		IntentFilter intentFilter = new IntentFilter(intentAction);
		LocalBroadcastManager
				.getInstance(this.getContext())
				.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Receivers are registered with the in-process LocalBroadcastManager, so only broadcasts sent
	 * through the same manager reach them.
	 */
	private void unregisterLocalReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager
				.getInstance(this.getContext())
				.unregisterReceiver(receiver);
	}

	private void completePendingCallback() {
		if(pendingCallback != null) {
			pendingCallback.taskCompleted(null);
			pendingCallback = null;
		}
	}


	private void setupBackground(boolean isReference, BitmapLruCache folioLoader, VideoOverlayData overlayData) {
		List<OverlayAsset> overlayImageAssets = overlayData.getAssets();
		if (overlayImageAssets != null) {
			// At most one background asset may match this orientation; if several do, only the
			// first is used.
			overlayData.assertWithMessage(countAssets(overlayImageAssets, isReference) <= 1, "VideoOverlayView - more than 1 asset associated with image");

			OverlayAsset firstAsset = findFirstAsset(overlayImageAssets, isReference);
			if (firstAsset != null) {
				String imageUri = firstAsset.getUri().toString();
				BitmapLoader imageLoader = new BitmapLoader(folioLoader);
				// The poster bitmap is loaded at the view's current width and height and set as
				// this view's background.
				Drawable bitmapDrawable = new BitmapDrawable(imageLoader.loadBitmap(imageUri, firstAsset.getType(), getWidth(), getHeight(), false, false));
				setBackground(bitmapDrawable);
			}
		}
	}

	@Override
	protected DebugColor getDebugColor() {
		return new DebugColor("Blue", 90, 0, 0, 255);
	}

	private OverlayAsset findFirstAsset(List<OverlayAsset> overlayAssets, boolean isReference) {
		for (OverlayAsset overlayAsset: overlayAssets) {
			// Matches on isLandscape equal to isReference, the same rule countAssets applies.
			if (overlayAsset.isLandscape()==isReference) {
				return overlayAsset;
			}
		}

		return null;
	}

	private int countAssets(List<OverlayAsset> overlayAssets, boolean isReference) {
		int count = 0;
		for (OverlayAsset overlayAsset: overlayAssets) {
			if (overlayAsset.isLandscape()==isReference) {
				count++;
			}
		}
		return count;
	}

	@Override
	protected void setVisibilityAnimated(int override_visibility, double animation_duration, TaskListener fadeInCompletionListener) {
		super.setVisibilityAnimated(override_visibility, animation_duration, fadeInCompletionListener);

		// GONE tears down inline playback; any other visibility re-attaches the controls container
		// if it exists.
		if (override_visibility == GONE) {
			removeOverlayFromView();
		} else {
			addOverlayToView();
		}
	}

	@Override
	public void onOverlayStart(TaskListener<Object> folioAdapterListener, boolean areAssetsDownloaded) {
		// The callback is held until playback completes, not completed here; the video starts
		// after the auto-start delay in seconds.
		this.pendingCallback = folioAdapterListener;
		playAfterDelay(this.videoData.getAutoStartDelay());
	}

	@Override
	public void onOverlayHide(TaskListener<Object> folioAdapterListener) {
		// Hiding pauses while pausing stops; both complete the callback at once.
		this.pauseVideo();

		if(folioAdapterListener!=null){
			folioAdapterListener.taskCompleted(null);
		}
	}

	@Override
	public void onOverlayPause(TaskListener<Object> folioAdapterListener) {
		this.stopVideo();
		if(folioAdapterListener!=null){
			folioAdapterListener.taskCompleted(null);
		}
	}

	@Override
	public void onProgressChanged(float currentTime, final TaskListener<Object> listener) {
		// Seeking is not supported here; the callback is only acknowledged.
		if(listener!=null){
			listener.taskCompleted(null);
		}
	}

	@Override
	public void onOrientationChanged(int orientation)	{
	}


	private void removeOverlayFromView() {
		// Only the owning view tears down playback; the removal, player release and fullscreen
		// close all run on the UI thread.
		if (listener != null && listener.isOwner(this)) {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					removeView(controlsContainer);
					listener.release(VideoOverlayView.this);
					closeFullscreenVideo();
				}
			});
		}
	}

	private void addOverlayToView() {
		if (controlsContainer != null) {
			// Skips adding when the container is already this view's child, so repeated visibility
			// changes do not add it twice.
			if (controlsContainer.getParent() != this) {
				((Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addView(controlsContainer);
					}
				});
			}
		}
	}

	private void playNow(){
		this.playAfterDelay(0);
	}

	private void playAfterDelay(double delay){
		if(this.videoData == null) {
			return;
		}

		// A second start while this view is already playing is ignored.
		if(listener != null && listener.isPlaying(this)) {
			return;
		}

		// Delay is in seconds, so 0.5 gives 500 ms; the inline-versus-fullscreen choice is read
		// when the runnable fires, not when it is posted.
		long delayMS = (long)(delay * 1000);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if(VideoOverlayView.this.videoData.isPlayInContext() == false) {
					openFullscreenVideo(0);
				} else {
					startPlayback();
				}
			}
		}, delayMS);
	}

	private void pauseVideo() {
		if(listener != null) {
			// Pause keeps the player's position, while stopVideo calls stop; both clear the
			// started flag and show the play icon, and do nothing without a player.
			listener.pause(this);
			this.videoData.setStarted(false);
			this.setIconToPlay(android.R.drawable.ic_media_play);
		}
	}

	private void stopVideo() {
		if(listener != null) {
			listener.stop(this);
			this.videoData.setStarted(false);
			this.setIconToPlay(android.R.drawable.ic_media_play);
		}
	}

	private void setIconToPlay(final int resIcon) {
		// Posted to the main looper because callers can run off the UI thread; the null check
		// covers controls that were never inflated.
		Handler refresh = new Handler(context.getMainLooper());
		refresh.post(new Runnable() {
			public void run() {
				if(playPauseButton != null) {
					playPauseButton.setImageResource(resIcon);
				}
			}
		});
	}

	private void startPlayback() {

		// The controls container is built lazily on the first inline play.
		if (this.controlsContainer == null) {
			createOverlayContainer();
		}

		// The opened event is reported only before this view takes ownership, so resuming after a
		// pause is not tracked again.
		if(listener.isOwner(this) == false) {
			reportVideoOpened();
		}

		// The player receives the seek bar to update, this view for completion callbacks, and the
		// container to host the video.
		listener.play(this, getVideoPath(), progressBar, this, controlsContainer);

	}

	private String getVideoPath() {
		return videoData.getVideoUri().getPath();
	}

	private void reportVideoOpened() {
		if(listener.isPlaying(this) == false) {
			// The folio directory prefix is removed from the path, so "/folios/x/videos/a.mp4"
			// with directory "/folios/x" becomes "/videos/a.mp4".
			String fileName = getVideoPath().replace(videoData.getFolio().getFolioDirectory(), "");
			this.analytics.trackContentOpened(PPApplication.getInstance().getCurrentIssue(), "video", fileName, videoData.getItemId());
		}
	}

	private void createOverlayContainer() {
		Log.d("Ralsavia", String.format("VideoOverlayView.OnOverlayDataVisibilityChanged - play in context, url: %s", videoData.getVideoUri()));
		controlsContainer = new FrameLayout(this.getContext());
		RelativeLayout.LayoutParams fillParentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		controlsContainer.setLayoutParams(fillParentLayoutParams);

		// add the custom controls
		initControls();
	}

	private void initControls() {

		// The controls view follows the container's attachment: it is added when the container
		// attaches and removed when it detaches. This listener must be registered before
		// attachContainer so the first attach adds it.
		controlsContainer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View current) {
				controlsContainer.addView(controlsView);
			}

			@Override
			public void onViewDetachedFromWindow(View current) {
				controlsContainer.removeView(controlsView);
			}
		});

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// If no inflater is available, no controls are created and the container is not attached.
		if (inflater != null) {
			controlsView = inflater.inflate(R.layout.custom_video_controls, null);
			bindPlayPauseButton();
			bindProgressBar();
			bindFullscreenButton();
			attachContainer();

			if (videoData.isShowControls()) {
				showControls();
			}
		}
	}

	private void attachContainer() {
		if (controlsContainer.getParent() != this) {
			addView(controlsContainer);
		}
	}

	private void bindPlayPauseButton() {
		this.playPauseButton = (ImageButton) controlsView.findViewById(R.id.video_overlay_view_btn_play_pause);
		playPauseButton.setOnClickListener(new PlayPauseClickListener());
	}

	private class PlayPauseClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Any press restarts the auto-hide countdown; presses are ignored unless this view
			// owns the player.
			resetHideTimer();
			if (listener == null || !listener.isOwner(VideoOverlayView.this)) {
				return;
			}

			if (listener.isPlaying(VideoOverlayView.this)) {
				pauseVideo();
			} else {
				playNow();
			}
		}
	}

	private void bindProgressBar() {
		this.progressBar = (SeekBar) controlsView.findViewById(R.id.video_overlay_view_progress_bar);
		progressBar.setOnSeekBarChangeListener(new SeekBarListener());
	}

	private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek, and only while this view is playing; programmatic progress
			// updates are ignored.
			if (fromUser) {
				if (listener == null || !listener.isPlaying(VideoOverlayView.this)) {
					return;
				}

				listener.seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Auto-hide is suspended while the thumb is dragged and rescheduled when it is
			// released.
			hideTimer.cancel();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			scheduleHide();
		}
	}

	private void bindFullscreenButton() {
		ImageButton fullscreenButton = (ImageButton) controlsView.findViewById(R.id.video_overlay_view_btn_fullscreen);
		fullscreenButton.setOnClickListener(new FullscreenClickListener());
	}

	private class FullscreenClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Inline playback is paused and the fullscreen player is opened at the player's
			// current position so the video resumes there.
			pauseVideo();
			PPApplication.getInstance().openFolioReader(VideoOverlayView.this);
			openFullscreenVideo(listener.getPosition());
		}
	}

	private void openFullscreenVideo(int progress) {
		Intent intent = new Intent(getContext(), PPFolioVideoPlayerActivity.class);
		intent.setData(videoData.getVideoUri());
		intent.putExtra("progress", progress);
		intent.putExtra("folioDirectory", videoData.getFolio().getFolioDirectory());
		Folio.FolioOrientation orientation = videoData.getFolio().getOrientation();
		// The orientation extra is sent only for a fixed folio orientation: 1 for landscape, 2
		// otherwise.
		if (orientation != Folio.FolioOrientation.ALWAYS) {
			int videoOrientation = orientation == Folio.FolioOrientation.LANDSCAPE ? 1 : 2;
			intent.putExtra("videoOrientation", videoOrientation);
		}

		// let container know it shall handle the result calling onActivityResult
		((Activity) getContext()).startActivityForResult(intent, 42);
		registerLocalReceiver(fullscreenEndReceiver, "com.ralsavia.folioreader.view.overlays.FULLSCREEN_VIDEO_END");
	}

	@Override
	public void onCompletion() {
		// The overlay is removed only when hide-when-finished is set and the player position is
		// nonzero; otherwise the button resets to play. The pending callback is completed either
		// way.
		boolean isActive = (videoData.isHideWhenFinished() && listener.getPosition()!=0);
		if (isActive) {
			removeView(controlsContainer);
			closeFullscreenVideo();
		} else {
			setIconToPlay(android.R.drawable.ic_media_play);
		}
		completePendingCallback();
	}

	private void closeFullscreenVideo() {
		// The close broadcast carries the video URI and is sent after 500 ms, while the started
		// flag is cleared immediately.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setAction("com.ralsavia.reader.folio.PPFolioVideoPlayerActivity.close");
				intent.setData(videoData.getVideoUri());
				LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
			}
		}, 500);
		this.videoData.setStarted(false);
	}

	//BroadcastReceiver to determine if the video has ended in fullscreen
	private BroadcastReceiver fullscreenEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters itself on the first end broadcast, so each fullscreen
			// launch completes the pending callback once.
			unregisterLocalReceiver(fullscreenEndReceiver);
			completePendingCallback();
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		// Down and tap-up events are always claimed, whatever the playback state.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Releases the player and closes fullscreen only if this view still owns playback.
		removeOverlayFromView();
		super.onDetachedFromWindow();
	}

	private void toggleControls() {
		if (controlsView.getVisibility() == VISIBLE)
			hideControls();
		else
			showControls();
	}

	private void showControls() {
		controlsView.setVisibility(VISIBLE);
		resetHideTimer();
	}

	private void hideControls() {
		hideTimer.cancel();
		controlsView.setVisibility(GONE);
	}

	private void resetHideTimer() {
		hideTimer.cancel();
		scheduleHide();
	}

	private void scheduleHide() {
		// Each call makes a new Timer; the hide runs on the Timer thread, so the visibility change
		// is posted to the UI thread.
		hideTimer = new Timer();
		hideTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				((Activity) getContext()).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						controlsView.setVisibility(GONE);
					}
				});
			}
		}, HIDE_CONTROLS_TIME);
	}

	@Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(listener == null) {
			return true;
		}

		// A tap starts playback when this view neither owns nor plays the video; otherwise it
		// toggles the controls only if pausing is allowed.
		boolean hasOwner = listener.isOwner(this);
		boolean isPlaying = listener.isPlaying(this);
		if(hasOwner == false && isPlaying == false) {
			playNow();
		} else if (videoData != null && videoData.isAllowPause()) {
			toggleControls();
		}
        return true;
    }

	public Surface getSurfaceTexture() {
		return null;
	}

	@Override
	public void onPrepared() {}

}
