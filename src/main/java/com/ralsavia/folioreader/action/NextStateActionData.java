/*
 * Moves a resolved ImageSource target to its neighbouring tile. The direction and stop-at-end
 * flags come from ReversibleAction, and the transition duration comes from the target overlay, not
 * from the action element.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.view.ImageSource;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.logging.Assertions;

import org.w3c.dom.Element;

/**
 * An action that changes the state of an object.
 * 
 */
public class NextStateActionData extends ReversibleAction {

    NextStateActionData(Overlay parent, Element actionEl) {
        super(parent, actionEl);
    }

    /**
	 * Change the state for the target object
	 */
	@Override
	protected void doAction(TaskListener listener) {
        Overlay target = resolveTarget();
		// The assertion reports a missing target, and the null check below still guards the
		// request.
		Assertions.assertNotNullWithMessage(target, "StateActionData.SetFollowingState - can't find action target");

        if (target != null && target instanceof ImageSource) {
            ImageSource imageSource = (ImageSource)target;
            imageSource.requestTile(getReverseDirection(), getStopAtEnd(), target.getStateTransitionDuration(), listener);
        }
	}
}
