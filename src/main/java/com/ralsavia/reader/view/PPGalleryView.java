/*
 * Gallery that turns a fling of any speed into a one-item step, by sending a left or right
 * direction key according to the swipe direction.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class PPGalleryView extends Gallery {

	public PPGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Log.d("Ralsavia", "PPGalleryView - initialized");
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		int keyCode;
		// A rightward swipe acts like pressing left, moving to the previous item; onKeyDown
		// receives a null event.
		if (e2.getX() > e1.getX()) {
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);

		return true;
	}
}
