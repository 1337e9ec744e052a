/*
 * A property naming a file: the text of the first value element, appended to a directory prefix,
 * becomes a Uri, and the type attribute of every objectType element is collected in document
 * order.
 */
package com.ralsavia.folioreader.elements;

import android.net.Uri;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FileProperty extends Property {

    private final Uri fileUri;
    private final List<String> types;

    public FileProperty(FolioItem parent, Element root, String uriToRootfileWithoutFilename) {
        super(parent, root);
        NodeList value = root.getElementsByTagName("value");
        // Plain string concatenation, so the prefix must end with a separator: "book/" +
        // "img/a.png" gives "book/img/a.png"; with no value element, item(0) is null and this
        // throws.
        this.fileUri = Uri.parse(uriToRootfileWithoutFilename + value.item(0).getFirstChild().getNodeValue());
        Assertions.assertTrue(fileUri != null);

        types = new ArrayList<>();
        // getElementsByTagName matches descendants at any depth, not only direct children.
        NodeList objectTypes = root.getElementsByTagName("objectType");
        if (objectTypes != null && objectTypes.getLength() > 0) {
            for (int i = 0; i < objectTypes.getLength(); i++) {
                Element objectTypeElement = (Element) objectTypes.item(i);
                String objectType = objectTypeElement.getAttribute("type");
                types.add(objectType);
            }
        }
    }

    public Uri getUri() {
        return fileUri;
    }
}
