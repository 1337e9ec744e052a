/*
 * A PlaybackController whose state name is always "STOPPED". The constructor ignores its owner,
 * and setStateName and setListener do nothing.
 */
package com.ralsavia.reader.model.playback;

import com.ralsavia.reader.util.Task;

public class StoppedController implements PlaybackController {

	public StoppedController(ControllerOwner controllerOwner) {
	}

	@Override
	public String getStateName() {
		return "STOPPED";
	}

    @Override
    public void setStateName(String stateName) {

    }

    @Override
	public void setListener(Task task) {
	}

}
