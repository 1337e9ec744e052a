/*
 * Turns two-finger moves into either pinch zoom or a curved swipe, taking over from the listener
 * that calls saveTouchListener and useDoubleFingerTouch. Each two-pointer move computes the finger
 * midpoint and acts on the current mode. While the mode is UNKNOWN, updateMode samples midpoint
 * motion and the change in the fingers' vertical separation, then picks ZOOMING or SWIPING.
 * Zooming scales the pinch start zoom by the span ratio around the midpoint. Swiping feeds
 * midpoints to trackRotation, and if enough curvature builds up the mode moves to ROTATING. All of
 * this state lasts across events until reset runs when fewer than two pointers remain.
 */
package com.ralsavia.reader.pdf.gesture;

import android.graphics.PointF;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.PageView;
import com.ralsavia.reader.view.touch.TouchListener;

/**
 * Double finger listener used to listen for swipe up/down or double finger zoom events.
 */

public class DoubleFingerTouchListener implements TouchListener {

	private final PPReaderView readerView;
	/**
	 * Number of calls that only fill the midpoint history: with the check sampleCount >
	 * historySize - 1, the first four calls just count, and curvature is measured from the fifth.
	 */
	private final int historySize = 4;
	private int sampleCount;
	/**
	 * A swipe becomes ROTATING once either swipe distance exceeds this value.
	 */
	private final float undoThreshold = 40.0f;
	private enum TouchMode {
		ZOOMING,
		SWIPING,
		ROTATING,
		UNKNOWN
	}
	private final float zoomTolerance = 10.0f;
	private final int moveLimit = 20;
	private final PointF origin = new PointF();
	/**
	 * Three-point midpoint history, oldest to newest. trackRotation shifts it and reset sets it
	 * back to origin.
	 */
	private PointF last = origin; 
	private PointF middle = origin;
	private PointF recent = origin;
	private float leftSwipeDistance;
	private float rightSwipeDistance;
	private TouchMode mode = TouchMode.UNKNOWN;
	private PointF lastMid;
	private float startSpan;
	private int zoomSamples;
	private final float minSpan = 20.0f;
	private int accumulated = 0;
	private PointF[] currentPointers = new PointF[2];
    private PointF[] startPointers = new PointF[2];
    private long startTime;
    private long lastTime;
    private final float damping = 0.5f;
    private float lastSwipeY = -1f;

	public DoubleFingerTouchListener(PPReaderView aReaderView) {
		super();
		readerView = aReaderView;
	}

	@Override
	public void handleTouchEvent(MotionEvent aEvent) {
		int action = aEvent.getAction() & MotionEvent.ACTION_MASK;
		int pageNumber = readerView.getPageNumber();
		// A negative page number means there is no current page, so the event is ignored and mode
		// state is left as it is.
		if (pageNumber < 0) {
			return;
		}
		
		// The child index is the page number minus one. This view is only passed on to reset and
		// handleUndoRedo.
		PageView currentPageView = (PageView) readerView.getChildAt(pageNumber - 1);
		
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Moves with any other pointer count are skipped, so the mode only advances while both
			// fingers are down.
			if (aEvent.getPointerCount() == 2) {
				PointF mid = midpoint(aEvent);
				
				switch (mode) {
				case UNKNOWN:
					PointF finger1 = new PointF(aEvent.getX(0), aEvent.getY(0));
					PointF finger2 = new PointF(aEvent.getX(1), aEvent.getY(1));
					float dy = verticalDelta(finger1, finger2);
					updateMode(mid, dy);
					break;
				case SWIPING:
					trackRotation(mid);
					startUndoRedo();
					
					if(lastSwipeY == -1f){
						lastSwipeY = mid.y;
					}
					lastSwipeY = mid.y;
					break;
				case ROTATING:
					trackRotation(mid);
					handleUndoRedo(currentPageView);
					break;
				case ZOOMING:
					// A start span of 0 means the pinch was ended by a pointer-up elsewhere. For
					// example, a start span of 200 at zoom 1, with a current span of 300, gives
					// scale 1.5. The floor of 20 matches the floor applied when the start span is
					// recorded.
					if (readerView.getOnTouchPinchingStartSpan() > 0) {
						accumulated = 0;
						float scale = readerView.getPinchSpan(aEvent);
						scale = Math.max(minSpan, scale);
						scale = scale / readerView.getOnTouchPinchingStartSpan();
						scale = scale * readerView.getOnTouchPinchingStartZoom();
						readerView.zoomAround(scale, mid);
					}
					break;
				default:
					break;
				}
				
				// Pointer snapshots and event time are refreshed on every two-finger move in any
				// mode. The start pair is set only while it is null, so it is set once per gesture
				// until reset replaces the arrays.
				PointF firstPoint = new PointF(aEvent.getX(0), aEvent.getY(0));
		        PointF secondPoint = new PointF(aEvent.getX(1), aEvent.getY(1));

		        // If this is the start of the drag
		        if (startPointers[0] == null) {
		            startPointers[0] = firstPoint;
		            startPointers[1] = secondPoint;
		            startTime = aEvent.getEventTime();
		        }

		        // Always save current drag (so we know when the drag last happened)
		        currentPointers[0] = firstPoint;
		        currentPointers[1] = secondPoint;
		        lastTime = aEvent.getEventTime();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// An up event's pointer count still includes the lifted pointer, so lifting one of two
			// fingers gives 2 and no reset. The reset comes at the final ACTION_UP.
			if (aEvent.getPointerCount() < 2) {
				reset(currentPageView);
			}
			break;
		default:
			 // Other actions, such as ACTION_POINTER_DOWN, are only logged.
			 Log.e("ReaderApp", "PPDoubleFingerTouchListener.onTouchEvent - action: " + action);
		}
	}

	/**
	 * Clears all gesture state and gives touch handling back to the saved listener, so the next
	 * two-finger contact starts again in UNKNOWN.
	 */
	public void reset(PageView currentPageView) {
		last = origin;
		middle = origin;
		recent = origin;
		leftSwipeDistance = 0.0f;
		rightSwipeDistance = 0.0f;
		sampleCount = 0;
		lastMid = null;
		zoomSamples = 0;
		accumulated = 0;
		readerView.restoreTouchListener();
		mode = TouchMode.UNKNOWN;
		lastSwipeY = -1f;	
		startPointers = new PointF[2];
		currentPointers = new PointF[2];
	}

	private void trackRotation(PointF current) {
		last = middle;
		middle = recent;
		recent = current;
		// Until four samples are counted, calls only shift the history.
		if (sampleCount > historySize - 1) {
			float area = triangleArea2x(last, middle, recent);
			float perimeter = verticalDelta(last, middle) + verticalDelta(middle, recent);
			// The factor is twice the signed area of the last three midpoints divided by the sum
			// of their two vertical steps. Each sample also takes off 10, and the totals are
			// floored at 0. A steady factor of 30 adds 20 per sample, so the left total reaches
			// 20, then 40, then 60, passing the threshold on the third sample.
			float factor = area / perimeter;
			
			leftSwipeDistance = leftSwipeDistance + factor - 10.0f;
			rightSwipeDistance = rightSwipeDistance - factor - 10.0f;
			
			leftSwipeDistance = (leftSwipeDistance > 0) ? leftSwipeDistance : 0;
			rightSwipeDistance = (rightSwipeDistance > 0) ? rightSwipeDistance : 0;
		} else {
			sampleCount++;
		}
	}

	private void startUndoRedo() {
		// Switching mode here means the toast and useSecondaryGestures fire once per gesture.
		if (rightSwipeDistance > undoThreshold || leftSwipeDistance > undoThreshold) {
			readerView.useSecondaryGestures();
			mode = TouchMode.ROTATING;
			Toast.makeText(PPApplication.getInstance().getApplicationContext(), "Undo / Redo", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void handleUndoRedo(PageView currentPageView){
	}
	
	/**
	 * The first call stores the initial vertical finger separation as startSpan and no movement is
	 * counted. Later calls add the midpoint's upward movement, which the compound assignment
	 * truncates to int. On the third counted sample the mode is always decided: low movement
	 * together with a separation change above 10 gives ZOOMING, for example a startSpan of 100 and
	 * a dy of 115. Anything else gives SWIPING.
	 */
	private void updateMode(PointF mid, float dy) {
		if (lastMid != null) {
			float movement = verticalDelta(mid, lastMid);
			zoomSamples++;
			accumulated += movement;

			if (zoomSamples == 3) {
				if (accumulated < 4) {
					float zoomChange = startSpan;
					if (dy > zoomChange + zoomTolerance ||
							dy < zoomChange - zoomTolerance) {
						readerView.useSecondaryGestures();
						mode = TouchMode.ZOOMING;
					} else {
						mode = TouchMode.SWIPING;
					}
				} else {
					mode = TouchMode.SWIPING;
				}
			}
		}
		if (zoomSamples == 0) {
			startSpan = dy;
		}
		lastMid = mid;
	}

	private float verticalDelta(PointF first, PointF second) {
		// A null point yields 0. Otherwise the result is the signed y difference, second minus
		// first.
		if (first == null || second == null) {
			return 0.0f;
		}
		return (second.y - first.y);
	}

	private float triangleArea2x(PointF A, PointF B, PointF C) {
		// Shoelace formula, giving twice the signed area of triangle ABC. The sign flips with
		// winding direction.
		return A.x * B.y - A.y * B.x + A.y * C.x - A.x * C.y + B.x * C.y - C.x * B.y;
	}

	private PointF midpoint(MotionEvent event) {
		// Uses only pointers 0 and 1.
		float x = (event.getX(0) + event.getX(1)) / 2;
		float y = (event.getY(0) + event.getY(1)) / 2;
		return new PointF(x, y);
	}
}
