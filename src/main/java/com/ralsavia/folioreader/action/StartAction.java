/*
 * Defines an overlay action that starts the resolved target overlay, passing the callback and the
 * stopAtEnd flag read from the element.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

public class StartAction extends ActionData {
    private final boolean stopAtEnd;

    public StartAction(Overlay owner, Element domElement) {
        super(owner, domElement);
        // An absent stopAtEnd attribute counts as true.
        this.stopAtEnd = XmlAttributes.getBooleanAttribute(domElement, "stopAtEnd", true);
    }

    @Override
    protected void doAction(TaskListener<Object> callback) {
        Overlay target = resolveTarget();
        assertWithMessage(target != null, String.format("StartActionData.DoAction - can't find target '%s'", getTarget()));
        // After the failed assertion, a missing target is skipped, so start is not called.
        if (target != null) {
            target.start(callback, this.stopAtEnd);
        }
    }
}
