/*
 * Shows a frame-by-frame 360° image sequence: the data object holds the current frame, onText
 * loads that frame's image into a fading ImageSwitcher, and touch gestures move the frame. Drags
 * convert horizontal pixel distance into whole-frame steps and carry the leftover fraction between
 * calls. Flings drive an OverScroller that a Timer polls every 50 ms to set frames. Taps toggle
 * the data object's playback, and the overlay lifecycle callbacks start, pause, or rewind that
 * playback to frame 0.
 */
package com.ralsavia.folioreader.view.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.R;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.overlay.OverlayAsset;
import com.ralsavia.folioreader.overlay.ThreeSixtyOverlayData;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.readers.ImageSwitcherFactory;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.RenderScale;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ThreesixtyOverlayView extends OverlayView {

	private final ThreeSixtyOverlayData threesixtyData;
	/**
	 * URI of the frame now shown; onText skips reloading while the current frame's URI equals it,
	 * and detaching resets it to null to force a reload.
	 */
	private Uri lastUri;
	/**
	 * Bitmap of the frame now shown; it is recycled and cleared on detach.
	 */
	private Bitmap bitmap;
	private final ImageSwitcher imageSwitcher;
	private Timer flingTimer;
	/**
	 * Set after the first frame load so the "threesixty" content-opened event is tracked once per
	 * view instance.
	 */
	private boolean threesixtyLogged = false;
	/**
	 * Fraction of a frame (between -1 and 1) left over from earlier onScroll calls in the current
	 * gesture; onDown resets it to 0.
	 */
	private double scrollRemainder = 0;
	private final BitmapLoader imageLoader = new BitmapLoader(bitmapCache);

	private OverScroller scroller;

	public ThreesixtyOverlayView(Context context,
								 ActionMarker action,
								 boolean isReference,
								 float scaleFactor,
								 BitmapLruCache folioLoader,
								 GuardedScrollView overlayScrollView,
								 PPFolioViewPager folioViewPager,
								 ThreeSixtyOverlayData overlayData) {

		super(context, overlayData, action, scaleFactor, folioLoader, overlayScrollView, folioViewPager, isReference);

		threesixtyData = overlayData;

		registerListeners();

		// When swiping is enabled, any click listener is removed from this view.
		if (overlayData.isSwipeEnabled()) {
			this.setOnClickListener(null);
		}

		this.imageSwitcher= new ImageSwitcher(this.getContext());
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.imageSwitcher.setLayoutParams(p);
		this.imageSwitcher.setFactory(new ImageSwitcherFactory(context));
		Animation fadeInAnimation = AnimationUtils.loadAnimation(context,R.anim.fade_in);
		Animation fadeOutAnimation = AnimationUtils.loadAnimation(context,R.anim.fade_out);
		// The incoming frame fades in over 100 ms while the outgoing one fades out over 200 ms.
		fadeInAnimation.setDuration(100);
		fadeInAnimation.setStartOffset(0);
		fadeOutAnimation.setDuration(200);
		imageSwitcher.setInAnimation(fadeInAnimation);
		imageSwitcher.setOutAnimation(fadeOutAnimation);
		if(PPApplication.initialized) {
			// Semi-transparent yellow debug tint.
			debugColor = Color.argb(90, 255, 255, 0);
		}

		scroller = new OverScroller(getContext(), new DecelerateInterpolator());
	}

	@Override
	protected void onAttachedToWindow() {

		this.addView(imageSwitcher);

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		
		// Before recycling, every ImageSwitcher child drops its drawable so no view still draws
		// the recycled bitmap.
		this.removeView(imageSwitcher);
		if (bitmap!=null) {
			for (int i = 0; i < imageSwitcher.getChildCount(); i++) {
				((ImageView) imageSwitcher.getChildAt(i)).setImageDrawable(null);
			}
			lastUri = null;
			bitmap.recycle();
			bitmap=null;
		}
		super.onDetachedFromWindow();
	}

	public ThreeSixtyOverlayData getThreesixtyOverlayData() {
		return threesixtyData;
	}

	private void registerListeners() {
	}

	@Override
	protected void onText(String text) {
		super.onText(text);

		if (threesixtyData.getFrameCount()>0) {

			int frame = threesixtyData.getCurrentFrame();

			// Frames are indexed within the assets whose isLandscape flag equals
			// isContentVisible(), so the current frame must be a valid index into that filtered
			// list.
			List<OverlayAsset> filteredAssets = filterByFlag(overlayData.getAssets(), this.isContentVisible());

			OverlayAsset asset = filteredAssets.get(frame);

			// Reloads only when the frame's URI differs from the one shown, so repeated calls for
			// the same frame do nothing.
			if (this.lastUri == null || (!asset.getUri().equals(this.lastUri))) {
				if(threesixtyLogged == false) {
					this.analytics.trackContentOpened(this.threesixtyData.getFolio().getIssue(), "threesixty", null, this.threesixtyData.getItemId());
					threesixtyLogged = true;
				}
				lastUri = asset.getUri();
				loadFrame(imageSwitcher, lastUri, asset.getType());
			}
		}
	}

	private void loadFrame(final ImageSwitcher ivImageSwitcher, Uri imageUri, Folio.ContentType type) {
		RenderScale renderScale=new RenderScale(getWidth(), getHeight());
		// The bitmap is loaded at the view's current width and height on the calling thread; only
		// the drawable swap is posted to the UI thread, which requires the context to be an
		// Activity.
		this.bitmap=imageLoader.loadScaledBitmap(imageUri.toString(), type, renderScale, false  , false, 1);
		if(this.bitmap != null && ivImageSwitcher != null && !(this.bitmap.isRecycled())) {
			((Activity) getContext()).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					BitmapDrawable bmpDrawable=new BitmapDrawable(getResources(), bitmap);
					ivImageSwitcher.setImageDrawable(bmpDrawable);
				}
			});
		}
	}



	/**
	 * Returns the assets whose isLandscape matches the flag, in their original order; an empty
	 * source gives an empty list.
	 */
	private List<OverlayAsset> filterByFlag(List<OverlayAsset> srcList, boolean flag) {
		List<OverlayAsset> result = new ArrayList<OverlayAsset>();
		for (OverlayAsset overlayAsset: srcList) {
			if (overlayAsset.isLandscape()==flag) {
				result.add(overlayAsset);
			}
		}

		return result;
		
	}

	@Override
	public boolean onDown(MotionEvent e) {
		boolean handled = this.canHandleTouch();
		if (handled) {
			// Clearing the leftover fraction at the start of each gesture keeps one drag's partial
			// movement from shifting the next drag.
			scrollRemainder = 0;
		}
		return handled;
	}

	@Override
	protected boolean isInteractive() {
		return threesixtyData.isSwipeEnabled();
	}
	
	private boolean canHandleTouch() {
		return threesixtyData.isTapEnabled() || threesixtyData.isSwipeEnabled();
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// A confirmed tap toggles playback: it starts when stopped and pauses when playing.
		boolean handled = canHandleTouch();

		if (handled) {
			if (!threesixtyData.isPlaying()) {
				threesixtyData.startPlayback(null, false);
			} else {
				threesixtyData.pausePlayback(null);
			}
			
			Log.d("Ralsavia", String.format("ThreesixtyOverlayView.OnTapped - isPlaying: %s", getThreesixtyOverlayData().isPlaying()));
		}
		Logger.debug("folio.touch onSingleTapConfirmed handled: " + handled);
		return handled;
	}

	//not tap event, it's touch up
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean handled = canHandleTouch();
		Logger.debug("folio.touch onSingleTapUp handled: " + handled);
		return handled;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		boolean handled = shouldHandleScroll(distanceX, distanceY);
		if (handled) {
			int noOfImages = threesixtyData.getFrameCount();
			if (noOfImages>0 && getWidth()>0) {

				// One frame spans (width / frames) * 0.8 pixels of scroll; the fractional part
				// of the displacement is accumulated until it amounts to a frame change.
				double frameWidth = getWidth() / noOfImages;
				// distanceX is negated so a rightward drag gives a positive count; e.g. width 720
				// and 36 frames give frameWidth 20 and 16 px per frame, so distanceX -40 yields
				// 2.5.
				double frameCount = -distanceX / (frameWidth * 0.8);

				int intFrame = (int)frameCount;
				double decFrame = frameCount - intFrame; 

				// Continuing the example: decFrame 0.5 plus remainder 0 gives accFrames 0.5, so
				// the frame moves by 2 and 0.5 is kept; an identical next scroll gives 1.0, adds
				// 1, and moves 3 with remainder 0.
				double accFrames = decFrame + scrollRemainder;
				int accInt = (int)accFrames;
				frameCount += accInt;
				scrollRemainder = accFrames - (int)accFrames;
				
				if (frameCount>=1 || frameCount<=-1) {
					// The truncated count is added to the current frame; wrapping or clamping is
					// left to setFrame.
					int manipulatedFrame = threesixtyData.getCurrentFrame() + (int)frameCount;

					Logger.debug("OnScrollAction manipulatedFrame = " + manipulatedFrame);

					threesixtyData.setFrame(manipulatedFrame);
				}
				
			}
		}

		Logger.debug("folio.touch ThreesixtyOverlay - onScroll handled true");

		// Unhandled scrolls, such as vertical ones at scale 1, go to the superclass handling.
		return handled ? true : super.onScroll(e1, e2, distanceX, distanceY);
	}

	private boolean shouldHandleScroll(float distanceX, float distanceY) {
		// Handled only with swiping enabled, and either when zoomed in (scale above 1) or when
		// horizontal movement outweighs vertical.
		return (threesixtyData.isSwipeEnabled() && (scale > 1 || isHorizontal(distanceX, distanceY)));
	}

	private boolean isHorizontal(float x, float y) {
		return Math.abs(x) > Math.abs(y);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean handled = shouldHandleScroll(velocityX, velocityY);
		if (handled) {
			final ThreeSixtyOverlayData overlayData = threesixtyData;
			final int noOfImages = overlayData.getFrameCount();
			if (noOfImages > 0 && getWidth() > 0) {
				// A new fling stops the previous scroller run and its polling timer so the two
				// animations never set frames together.
				scroller.forceFinished(true);
				if (flingTimer != null) {
					flingTimer.cancel();
				}

				// Velocity is scaled to frames: e.g. 36 frames, width 720 and velocityX 1000 give
				// 40, boosted by 1.2 to 48, starting from the current frame with X bounded to
				// 0..2×frames.
				double factor = (double) noOfImages / getWidth() * 0.8 * velocityX;
				scroller.fling(overlayData.getCurrentFrame(), 0, (int)(factor * 1.2), 0, 0, 2*noOfImages, 0, 0);

				flingTimer = new Timer();
				// The task runs on the Timer's background thread every 50 ms, applying the
				// scroller's position as the frame until computeScrollOffset reports the fling has
				// finished, then cancels itself.
				flingTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						boolean updated = scroller.computeScrollOffset();
						if (updated) {
							int newFrame = scroller.getCurrX();
							overlayData.setFrame(newFrame);
						} else {
							flingTimer.cancel();
						}
					}
				}, 0, 50);
			} else {
				// No frames or zero width leaves the fling unhandled so the superclass can process
				// it.
				handled = false;
			}
		}
		
		return handled ? handled : super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onOverlayStart(TaskListener<Object> listener, boolean areAssetsDownloaded) {
		threesixtyData.startPlayback(listener, areAssetsDownloaded);
	}

	@Override
	public void onOverlayPause(TaskListener<Object> listener) {
		// Pausing and stopping both rewind to frame 0, while hiding only pauses playback.
		threesixtyData.gotoFrame(listener, 0);
	}

	@Override
	public void onOverlayHide(TaskListener<Object> listener) {
		threesixtyData.pausePlayback(listener);
	}

	@Override
	public void onOverlayStop(TaskListener<Object> listener) {
		threesixtyData.gotoFrame(listener, 0);
	}

	@Override
	public void onProgressChanged(float currentTime, final TaskListener<Object> listener) {
		// The Handler is bound to the calling thread's Looper, so this must be called from a
		// Looper thread; playback pauses, then restarts after currentTime seconds (1.5 gives 1500
		// ms).
		Handler handler = new Handler();
		threesixtyData.pausePlayback(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				threesixtyData.startPlayback(listener, false);
			}
		}, (long)(currentTime*1000));
	}
}
