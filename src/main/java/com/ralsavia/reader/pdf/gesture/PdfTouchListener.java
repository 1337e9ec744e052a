/*
 * Handles one-finger dragging and two-finger pinch zoom itself, without swapping listeners. Down
 * records the touch start. A two-pointer move with a live start span zooms by the span ratio
 * around the pinch center, and other moves drag the view along a locked axis. Pointer-down stores
 * the pinch start span and zoom, and pointer-up clears them and reports the zoom. Up settles the
 * offset or refreshes the page, then marks the touch start unset with (0,0).
 */
package com.ralsavia.reader.pdf.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;

import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.view.touch.TouchListener;

/**
 * Single finger listener used for swipe left/right/up/down on pdf pages.
 * Used to scroll up/down the page or swipe between pages.
 */

public class PdfTouchListener implements TouchListener {

	private final PPReaderView readerView;

	private final int tapSlop = 20;

	public PdfTouchListener(PPReaderView aReaderView) {
		super();
		readerView = aReaderView;
	}

	@Override
	public void handleTouchEvent(MotionEvent aEvent) {
		int x = (int) aEvent.getX();
		int y = (int) aEvent.getY();
		float dx;
		float dy;
		int action = aEvent.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			readerView.setTouchStart(x, y);
			break;
		case MotionEvent.ACTION_UP:
			readerView.preloadPages(false);
			dx = 0;
			dy = 0;
			if (readerView.isZoomed() || readerView.isPinchingStarted()) {
				readerView.setOffset(readerView.getOffset(), false, true, 200);
			} else {
				readerView.refreshPage(true);
			}
			readerView.setTouchStart(0, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			PointF tStart = readerView.getTouchStart();
			if (tStart.x == 0 && tStart.y == 0) {
				readerView.setTouchStart(x, y);
			}
			// For example, a start span of 150 at zoom 2, with a current span of 75, gives zoom
			// 1.0 around the pinch center.
			if (aEvent.getPointerCount() == 2 && readerView.getOnTouchPinchingStartSpan() > 0) {
				PointF mid = readerView.getPinchCenter(aEvent);
				float ns = readerView.getPinchSpan(aEvent);
				ns = Math.max(20.0f, ns);
				ns = ns / readerView.getOnTouchPinchingStartSpan();
				ns = ns * readerView.getOnTouchPinchingStartZoom();
				readerView.zoomAround(ns, mid);
			} else if (!readerView.isPinchingStarted()) {
				dx = x - tStart.x;
				float adx = Math.abs(dx);
				dy = y - tStart.y;
				float ady = Math.abs(dy);
				// The lock flags are read once before the branches. Unlike the horizontal test in
				// the gallery listener, this one is skipped while a vertical lock holds, so
				// neither lock is overridden by movement on the other axis.
				boolean stickyVertical = readerView.isDragLockedVertically();
				boolean stickyHorizontal = readerView.isDragLockedHorizontally();

				if (stickyHorizontal) {
					/* Horizontal only */
					readerView.setOnTouchDragLockedHorizontally(true);
					readerView.setOnTouchDragLockedVertically(false);
					dy = 0;
				} else if ((adx > 30 && adx > ady * 0.5) && !stickyVertical) {
					/* Horizontal scrolling */
					readerView.setOnTouchDragLockedHorizontally(true);
					readerView.setOnTouchDragLockedVertically(false);
					dy = 0;
				} else if (stickyVertical) {
					/* Vertical only */
					readerView.setOnTouchDragLockedHorizontally(false);
					readerView.setOnTouchDragLockedVertically(true);
					dx = 0;
				} else if ((ady > 30 && ady > adx * 0.5) && !stickyHorizontal) {
					/* Vertical scrolling */
					readerView.setOnTouchDragLockedHorizontally(false);
					readerView.setOnTouchDragLockedVertically(true);
					dx = 0;
				}
				PointF start = readerView.getStartOffset();
				PointF delta = new PointF(start.x + dx, start.y + dy);
				((PPPdfReaderActivity)readerView.getContext()).onReaderReady();
				readerView.setOffsetClamped(delta,true);
				readerView.invalidateVisiblePages();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (aEvent.getPointerCount() == 2) {
				readerView.setOnTouchPinchingStartSpan(Math.max(20.0f, readerView.getPinchSpan(aEvent)));
				readerView.setOnTouchPinchingStartZoom(readerView.getZoom());
				readerView.setOnTouchPinchingStarted(true);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			readerView.setOnTouchPinchingStartSpan(0);
			readerView.setOnTouchPinchingStartZoom(0);
			// Zoom is reported on every pointer-up, even one that did not follow a pinch.
			readerView.trackZoomReader();
			break;
		default:
			Log.e("ReaderApp", "PPGallery.onTouchEvent - action: " + action);
		}
	}
}
