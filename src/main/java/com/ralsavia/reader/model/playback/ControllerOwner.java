/*
 * Implemented by objects that are handed a PlaybackController through setController.
 */
package com.ralsavia.reader.model.playback;

public interface ControllerOwner {

	public abstract void setController(PlaybackController playbackController);
	
}
