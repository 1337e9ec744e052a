/*
 * Defines an overlay action that reads a delay in its time attribute and asks the resolved target
 * overlay to hand the callback over after that delay.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

public class SleepAction extends ActionData {
    private final float time;

    public SleepAction(Overlay owner, Element domElement) {
        super(owner, domElement);
        time = (float) XmlAttributes.getDoubleAttribute(domElement, "time", 0.0);
    }

    @Override
    protected void doAction(TaskListener<Object> callback) {
        // A missing, zero or negative time skips the target lookup and assertion, and the callback
        // is not passed on.
        if (time > 0.0f) {
            Overlay target = resolveTarget();
            assertWithMessage(target != null, String.format("SleepActionData.DoAction - can't find target '%s'", new Object[]{getTarget()}));
            if (target != null) {
                target.runAfterDelay(time, callback);
            }
        }
    }
}
