/*
 * Reads an attribute name and value from the action element. It hands them to the target overlay's
 * handleEvent along with the step listener.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

/**
 * An action that sets an attribute of an object.
 */
public class SetActionData extends ActionData {

    String attribute;
    String value;

    public SetActionData(Overlay parent, Element actionEl) {
        super(parent, actionEl);
        attribute = actionEl.getAttribute("attr");
        value = actionEl.getAttribute("value");
    }

    /**
	 * Set the attribute on the target object
	 */
	@Override
	protected void doAction(TaskListener listener) {
		// An empty attribute or value ends the action before the target is looked up.
		if (StringUtils.isEmpty(attribute) || StringUtils.isEmpty(value)) {
			return;
		}
		
		Overlay target = resolveTarget();
		assertWithMessage(target != null, String.format("SetActionData.DoAction - can't find target '%s'", getTarget()));
		if (target != null) {
            target.handleEvent(attribute, value, listener);
		}
	}
}
