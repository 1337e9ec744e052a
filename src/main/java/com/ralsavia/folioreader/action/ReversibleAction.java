/*
 * Wraps action data that can run forwards or backwards. The constructor reads the stopAtEnd and
 * reverseDirection attributes from the element, and each is false when absent. Only
 * reverseDirection can change later, through the subclass setter. Releasing the action also pauses
 * the overlay it resolves to, if there is one.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;

public abstract class ReversibleAction extends ActionData {
    private final boolean stopAtEnd;
    private boolean reverseDirection;

    public ReversibleAction(FolioItem owner, Element domElement) {
        super(owner, domElement);
        this.stopAtEnd = XmlAttributes.getBooleanAttribute(domElement, "stopAtEnd", false);
        this.reverseDirection = XmlAttributes.getBooleanAttribute(domElement, "reverseDirection", false);
    }

    public boolean getStopAtEnd() {
        return this.stopAtEnd;
    }

    public boolean getReverseDirection() {
        return this.reverseDirection;
    }

    protected void setReverseDirection(boolean flag) {
        this.reverseDirection = flag;
    }

    @Override
    public void release() {
        super.release();
        Overlay target = resolveTarget();
        if (target != null) {
            target.pause(null);
        }
    }
}
