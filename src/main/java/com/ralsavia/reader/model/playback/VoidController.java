/*
 * A PlaybackController whose state name is always "VOID". The constructor ignores its owner, and
 * setStateName and setListener do nothing.
 */
package com.ralsavia.reader.model.playback;

import com.ralsavia.reader.util.Task;

public class VoidController implements PlaybackController {

	public VoidController(ControllerOwner controllerOwner) {
	}

	@Override
	public String getStateName() {
		return "VOID";
	}

    @Override
    public void setStateName(String stateName) {

    }

    @Override
	public void setListener(Task task) {
	}

}
