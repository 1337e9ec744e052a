/*
 * Pages a BannerPager on a timer. A self-reposting task runs every 5 seconds on this Handler and
 * animates a 300 ms fake drag one pager width long, while touches pause the cycle until the finger
 * lifts. Stopping removes the queued task, cancels the animation and ends any open fake drag.
 */
package com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

public class AutoScrollHandler extends Handler {

	private final BannerPager pager;
	private final AutoScrollTask autoScrollTask = new AutoScrollTask();
	/**
	 * Starts as an empty animator so the cancel in stopAutoScroll works before any scroll has run.
	 */
	private ValueAnimator animator = new ValueAnimator();

	public AutoScrollHandler(BannerPager pager) {
		this.pager = pager;
	}

	public void handleTouch(MotionEvent event) {
		int action = event.getAction();
		// Any action except ACTION_UP, including move and cancel, stops scrolling; only a lift
		// reschedules it.
		if (action != MotionEvent.ACTION_UP) {
			stopAutoScroll();
		} else {
			startAutoScroll();
		}
	}

	public void startAutoScroll() {
		postDelayed(autoScrollTask, 5000);
	}

	public void stopAutoScroll() {
		if (pager.isFakeDragging()) {
			pager.endFakeDrag();
		}
		// Removes every queued copy of the task.
		removeCallbacks(autoScrollTask);
		animator.cancel();
	}

	private void animateScroll(final boolean reverse) {
		animator = ValueAnimator.ofInt(0, pager.getWidth());
		animator.addListener(new ValueAnimator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (pager.isFakeDragging()) {
					pager.endFakeDrag();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (pager.isFakeDragging()) {
					pager.endFakeDrag();
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.setInterpolator(new AccelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private int lastValue = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (int) animation.getAnimatedValue();
				// Per-frame deltas add up to the pager's width: values 0, 120, 300 give 120 then
				// 180, and reverse negates each delta.
				int dragTo = currentValue - lastValue;
				lastValue = currentValue;
				if (pager.isFakeDragging()) {
					pager.fakeDragBy(dragTo * (reverse ? -1 : 1));
				}
			}
		});
		animator.setDuration(300);
		pager.beginFakeDrag();
		animator.start();
	}

    public class AutoScrollTask implements Runnable {

		@Override
		public void run() {
			animateScroll(true);
			postDelayed(this, 5000);
		}

	}

}
