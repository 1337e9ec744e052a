/*
 * A property holding one boolean, read once from the element's value child when constructed; the
 * id check comes from Property.
 */
package com.ralsavia.folioreader.elements;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;

public class BooleanProperty extends Property {


    private final boolean value;

    protected BooleanProperty(FolioItem parent, Element root) {
        super(parent, root);
        this.value = XmlAttributes.getBooleanChild(root, "value", false, true);
    }

    public boolean getValue() {
        return value;
    }
}
