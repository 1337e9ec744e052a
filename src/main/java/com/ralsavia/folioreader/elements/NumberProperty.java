/*
 * A property holding one double, parsed from the element's value child once at construction; the
 * id comes from Property.
 */
package com.ralsavia.folioreader.elements;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;

public class NumberProperty extends Property {

    private final double number;

    protected NumberProperty(FolioItem parent, Element root) {
        super(parent, root);
        this.number = XmlAttributes.getDoubleChild(root, "value", 0.0, true);
    }

    public double getValue() {
        return number;
    }
}
