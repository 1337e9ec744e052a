/*
 * Reads a target state name and a transition duration from an action element. When the resolved
 * target is an ImageSource, it asks that target for the image of that state, passing the parsed
 * duration and the step listener. Other targets get no request.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.view.ImageSource;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

/**
 * An action that changes the state of an object.
 */
public class ChangeStateActionData extends ActionData  {

    private final String state;
    private final String transitionDuration;

    ChangeStateActionData(Overlay parent, Element actionEl) {
        super(parent, actionEl);
        state = actionEl.getAttribute("state");
        // A missing or blank state attribute fails this assertion at construction.
        assertTrue(!XmlAttributes.isBlank(state));
        // The value is uppercased before it is stored, so parseDuration always receives uppercase
        // text.
        transitionDuration = actionEl.getAttribute(stateTransitionDurationAttribute).toUpperCase();
    }

    /**
	 * Change the state for the target object
	 */
	@Override
	protected void doAction(TaskListener listener) {
		Overlay target = resolveTarget();
		if (target != null && target instanceof ImageSource) {
			((ImageSource) target).requestImage(state, parseDuration(transitionDuration), listener);
		}
	}
}
