/*
 * Reads a list property's items from the first values element under the root into a map from each
 * listItem's id attribute to its text content, and getValues hands out that same map.
 */
package com.ralsavia.folioreader.elements;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StringListProperty extends Property {

    public final Map<String, String> values;

    protected StringListProperty(FolioItem parent, Element root) {
        super(parent, root);
        // A HashMap, so iteration order does not follow document order; with a repeated id the
        // later item replaces the earlier, and an item without an id is stored under the empty
        // string.
        values = new HashMap<>();
        Element valuesElement = (Element) root.getElementsByTagName("values").item(0);
        if (valuesElement != null) {

            NodeList nodeList = valuesElement.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node instanceof Element) {
                    Element element = (Element) node;
                    String className = element.getTagName();
                    if (className.equals("listItem")) {
                        values.put(element.getAttribute("id"), element.getTextContent());
                    } else {
                        Assertions.assertTrueWithMessage(false, "WidgetStringProperty - value of type <" + className + "> is not implemented");
                    }
                }
            }
        }
    }

    public Map<String, String> getValues() {
        return values;
    }
}
