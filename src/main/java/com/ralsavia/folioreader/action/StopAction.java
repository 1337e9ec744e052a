/*
 * Defines an overlay action that pauses the resolved target overlay, passing it the callback.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

public class StopAction extends ActionData {
    public StopAction(Overlay owner, Element domElement) {
        super(owner, domElement);
    }

    @Override
    protected void doAction(TaskListener<Object> callback) {
        Overlay target = resolveTarget();
        // Without an assertion, a missing target is silently ignored.
        if (target != null) {
            target.pause(callback);
        }
    }
}
