/*
 * Same tile step as NextStateActionData, with the inherited reverse flag inverted after
 * construction.
 */
package com.ralsavia.folioreader.action;

import com.ralsavia.folioreader.overlay.Overlay;

import org.w3c.dom.Element;

public class PrevStateActionData extends NextStateActionData {

    public PrevStateActionData(Overlay parent, Element actionEl) {
        super(parent, actionEl);
        setReverseDirection(!getReverseDirection());
    }
}
