/*
 * Stops the targeted overlay, passing the step listener, then logs the target at debug level.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Logger;

import org.w3c.dom.Element;

public class ResetActionData extends ActionData {
	
	public ResetActionData(Overlay parent, Element actionEl) {
		super(parent, actionEl);
	}

    /**
	 * Reset the target overlay
	 */
	@Override
	protected void doAction(TaskListener listener) {
		Overlay target = resolveTarget();
		// When the target cannot be found, the assertion reports its name and stop is not called.
		assertWithMessage(target != null, String.format("ResetActionData.DoAction - can't find target '%s'", this.getTarget()));
		if (target != null) {
			target.stop(listener);
			Logger.debug(String.format("ResetActionData.DoAction - target: %s %s", target, target.toString()));
		}
	}
}
