/*
 * Base for properties parsed from XML elements: each keeps its id attribute, and the static
 * factory picks the concrete subclass from the element's tag name.
 */
package com.ralsavia.folioreader.elements;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.util.logging.Assertions;

import org.w3c.dom.Element;

public abstract class Property {


    private final String id;
    private final String label;

    protected Property(FolioItem parent, Element root) {
        this.id = root.getAttribute("id");
        // The id is required; getAttribute yields an empty string when the attribute is absent,
        // which this assertion rejects.
        Assertions.assertTrue(!XmlAttributes.isBlank(id));
        this.label = root.getElementsByTagName("label").item(0).getNodeValue();
    }

    public static Property create(FolioItem parent, Element root, String uriToRootfileWithoutFilename) {
        // The tag name selects the subclass; stringProperty maps to TextInputElement, and only
        // fileProperty uses the directory prefix.
        String className = root.getTagName();
        if (className.equals("fileProperty")) {
            return new FileProperty(parent, root, uriToRootfileWithoutFilename);
        } else if (className.equals("stringProperty")) {
            return new TextInputElement(parent, root);
        } else if (className.equals("numberProperty")) {
            return new NumberProperty(parent, root);
        } else if (className.equals("stringListProperty")) {
            return new StringListProperty(parent, root);
        } else if (className.equals("booleanProperty")) {
            return new BooleanProperty(parent, root);
        }

        // Any other tag yields null, so callers must check the result.
        return null;
    }

    public String getId() {
        return id;
    }
}
