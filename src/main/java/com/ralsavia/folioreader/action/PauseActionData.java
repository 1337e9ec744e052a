/*
 * Pauses the overlay named by the action's target and passes the step listener to pause.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

public class PauseActionData extends ActionData {
	
	public PauseActionData(Overlay parent, Element actionEl) {
		super(parent, actionEl);
	}

    /**
	 * Pause the target overlay
	 */
	@Override
	protected void doAction(TaskListener listener) {
        Overlay target = resolveTarget();
		// When the target is missing, the assertion reports its name and nothing else happens.
		assertWithMessage(target != null, String.format("PauseActionData.DoAction - can't find target '%s'", this.getTarget()));
		if (target != null) {
			target.pause(listener);
		}
	}
}
