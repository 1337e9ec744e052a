/*
 * Links a seek bar to the reader. Each user drag shows the matching page thumbnail and an "n /
 * total" label at once, while the actual page jump waits on a 500 ms timer that restarts with
 * every new position. Touch events on the bar record whether a finger is down, so during a drag
 * the jump is scheduled on release instead. The timer task clears the navigation flag and posts
 * goToPage to the UI thread.
 */
package com.ralsavia.readers.ui.scrubber;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.ImageSwitcherFactory;
import com.ralsavia.readers.R;

import java.util.Timer;
import java.util.TimerTask;

public class ScrubberController implements View.OnTouchListener,
		SeekBar.OnSeekBarChangeListener {

	private final BaseReaderActivity activity;

	private final ImageSwitcher thumbnailSwitcher;

	private final IssueContent pageSource;

	private final TextView pageLabel;

	private final ReaderNavigator navigator;

	/**
	 * Replaced on every schedule, because a cancelled Timer rejects new tasks; the swap means only
	 * the most recent pending load can fire.
	 */
	private Timer timer = new Timer();

	/**
	 * Last user progress seen, which is loaded when the finger lifts or tracking stops.
	 */
	private int pendingProgress;

	/**
	 * touching holds between ACTION_DOWN and ACTION_UP; skipNextProgress mutes exactly one user
	 * progress event.
	 */
	private boolean touching, skipNextProgress;

	/**
	 * Set on the first user progress after a load so startReading is called once per scrubbing
	 * burst; the timer task clears it.
	 */
	private boolean navigationStarted;

	public ScrubberController(final BaseReaderActivity activity,
			final ReaderNavigator navigator, final IssueContent pages,
			final ImageSwitcher switcher, final TextView pageField) {
		this.activity = activity;
		this.thumbnailSwitcher = switcher;
		this.pageSource = pages;
		this.navigator = navigator;
		this.pageLabel = pageField;

		setupThumbnailSwitcher();
	}

	private void setupThumbnailSwitcher() {
		thumbnailSwitcher.removeAllViews();
		thumbnailSwitcher.setFactory(new ImageSwitcherFactory(activity));
		// The new thumbnail fades in over 100 ms while the old one fades out over 150 ms.
		long inno = 100;
		Animation aIn = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
		Animation aOut = AnimationUtils
				.loadAnimation(activity, R.anim.fade_out);
		aIn.setDuration(inno);
		aIn.setStartOffset(0);
		aOut.setDuration(150);
		thumbnailSwitcher.setInAnimation(aIn);
		thumbnailSwitcher.setOutAnimation(aOut);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();
		// Masking strips pointer-index bits; returning false lets the seek bar still process the
		// event.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			scheduleLoad(pendingProgress);
			break;
		}
		return false;
	}

	private void showPage(final int position) {
		Uri thumb = pageSource.getThumbnailUri(position);

		// A null or Uri.EMPTY thumbnail clears the image instead of trying to load it.
		if (thumb == null || thumb == Uri.EMPTY) {
			thumbnailSwitcher.setImageDrawable(null);
		} else {
			try {
				thumbnailSwitcher.setImageURI(thumb);
			} catch (OutOfMemoryError e) {
				Logger.warn("OutOfMemoryError rendering the scrubber image. Trying to GC");
				System.gc();
			}
		}
		// Positions are zero-based, so progress 4 in a 20-page issue shows "5 / 20".
		pageLabel.setText(String.format("%1$d / %2$d", position + 1,
				pageSource.getPageCount()));
	}

	/**
	 * Progress 3, 4 and 5 arriving within 500 ms cancel each other, and only page 5 is loaded.
	 */
	private void scheduleLoad(final int position) {
		timer.cancel();
		timer = new Timer();
		timer.schedule(new ScrubberTimerTask(position), 500);
	}

	public void suppressNextProgress() {
		skipNextProgress = true;
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Programmatic progress changes are ignored entirely.
		if (!fromUser) {
			return;
		}
		showPage(progress);
		// A suppressed event still shows the thumbnail but neither schedules a load nor starts
		// reading; the flag is cleared either way.
		if (!skipNextProgress) {
			pendingProgress = progress;
			if (!touching) {
				scheduleLoad(progress);
			}
			if (!this.navigationStarted) {
				this.navigationStarted = true;
				activity.getReaderNavigator().startReading();
			}
		}
		skipNextProgress = false;
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		// The bar's final progress is read here, since the last change event may have been
		// suppressed.
		pendingProgress = seekBar.getProgress();

		scheduleLoad(pendingProgress);
	}

	private class ScrubberTimerTask extends TimerTask {

		private final int page;

		public ScrubberTimerTask(final int page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Runs on the timer thread; goToPage is posted to the UI thread because it touches
			// views.
			ScrubberController.this.navigationStarted = false;
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					activity.getReaderNavigator().goToPage(page, false);
				}
			});
		}

	}
}
