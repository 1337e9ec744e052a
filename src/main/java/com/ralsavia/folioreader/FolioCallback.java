/*
 * Declares the callbacks for reading progress, attribute setting and the overlay lifecycle (start,
 * pause, stop, hide), each given a TaskListener; only onAttributeSet returns a result.
 */
package com.ralsavia.folioreader;

import com.ralsavia.reader.model.TaskListener;

public interface FolioCallback {

	void onProgressChanged(float progress, TaskListener<Object> task);

	void onOverlayHide(TaskListener<Object> task);

	void onOverlayStart(TaskListener<Object> task, boolean animated);

	boolean onAttributeSet(String attribute, String value, TaskListener<Object> task);

	void onOverlayPause(TaskListener<Object> task);

	void onOverlayStop(TaskListener<Object> task);

}
