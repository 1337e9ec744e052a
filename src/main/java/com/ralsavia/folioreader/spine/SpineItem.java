/*
 * Abstract base for spine entries built from an XML element. It stores only the landscape flag and
 * leaves type, size and path to subclasses.
 */
package com.ralsavia.folioreader.spine;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.Folio.ContentType;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;

public abstract class SpineItem extends FolioItem {
    protected final boolean landscape;

    public abstract ContentType getType();

    public boolean isLandscape() {
        return landscape;
    }

    public abstract float getWidth();

    public abstract float getHeight();

    public abstract String getPath();

    public SpineItem(FolioItem p, Element element) {
        super(p, element);
        // The landscape flag defaults to false when the attribute is absent.
        this.landscape = XmlAttributes.getBooleanAttribute(element, "landscape", false);
    }
}
