/*
 * Describes a playback state object, which reports and accepts a state name and takes a Task
 * listener. PlaybackAction names start, stop, pause and resume, each with a lowercase label.
 */
package com.ralsavia.reader.model.playback;

import com.ralsavia.reader.util.Task;

public interface PlaybackController {

	enum PlaybackAction {
		START("start"), STOP("stop"), PAUSE("pause"), RESUME("resume");

        PlaybackAction(String label) {
            this.label = label;
        }

        private final String label;

		public String getLabel() {
			return label;
		}
	}

	public abstract String getStateName();

    public abstract void setStateName(String stateName);

	public abstract void setListener(Task task);

}
