/*
 * Loads a widget's config.xml and holds its description, resolved root file and a map of typed
 * properties keyed by id. load derives the config path from a widget file URI, parses the file and
 * builds the instance. The typed getters then look properties up by key, and fall back to null or
 * a caller default when the key is absent or holds another property type.
 */
package com.ralsavia.folioreader.elements;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.reader.util.logging.Assertions;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class WidgetConfiguration extends FolioItem {

    private Uri rootFile;
    private HashMap<String, Property> properties;
    private String description;


    public WidgetConfiguration(FolioItem parent, Element root, String uriToRootfileWithoutFilename) {
        super(parent, root);

        NodeList widgetNode = root.getElementsByTagName("widget");
        Element widgetElement = (Element) widgetNode.item(0);
        Assertions.assertTrue(widgetElement != null);
        if (widgetElement != null) {

            // Description is the first child node value of the first description element under
            // widget; a missing description element throws here, which load catches and turns into
            // null.
            description = ((Element) widgetElement.getElementsByTagName("description").item(0)).getFirstChild().getNodeValue();

            Element rootFileElement = (Element) root.getElementsByTagName("rootfile").item(0);
            // The rootfile element is searched under the whole root, not only under widget, and
            // its text is resolved through the parent's content stack.
            this.rootFile = parent.getContentStack().resolveUri(rootFileElement.getFirstChild().getNodeValue(), false);
            Assertions.assertTrue(rootFile != null);

            // Only direct children of the first properties element are read, not deeper
            // descendants.
            NodeList propertiesNode = ((Element) widgetElement.getElementsByTagName("properties").item(0)).getChildNodes();
            Assertions.assertTrue(propertiesNode != null && propertiesNode.getLength() != 0);

            if (propertiesNode != null && propertiesNode.getLength() != 0) {

                properties = new HashMap<>();

                for (int i = 0; i < propertiesNode.getLength(); i++) {
                    Element propertyElement = null;
                    try {
                        // Text and comment nodes between property elements fail this cast and are
                        // then skipped by the null check.
                        propertyElement = (Element) propertiesNode.item(i);
                    } catch (ClassCastException e) { }

                    if (propertyElement != null) {
                        // Property.create may return null for an element it does not build, and
                        // such entries are dropped; with a repeated id the later property replaces
                        // the earlier in the map.
                        Property property = Property.create(parent, propertyElement, uriToRootfileWithoutFilename);
                        if (property != null) {
                            properties.put(property.getId(), property);
                        }
                    }
                }
            }
        }
    }

    public static WidgetConfiguration load(FolioItem parent, Uri uriWithFilename) {

        if (uriWithFilename != null) {
            try {
                Log.d("Ralsavia", "OverlayData.CreateHtmlOrNativeOverlay - " + uriWithFilename);

                // Strips the last path segment to get the widget directory, e.g.
                // /book/w1/index.html becomes /book/w1/ and the config path /book/w1/config.xml.
                String uriToRootfileWithoutFilename = uriWithFilename.toString().replace(uriWithFilename.getLastPathSegment(), "");
                String pad = uriToRootfileWithoutFilename + "config.xml";
                File resource = new File(pad);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Entity references in the widget configuration are not expanded
                dbf.setExpandEntityReferences(false);
                DocumentBuilder db = dbf.newDocumentBuilder();
                // External entities and DTDs resolve to empty content
                db.setEntityResolver(new EntityResolver() {
                    @Override
                    public InputSource resolveEntity(String publicId, String systemId) {
                        return new InputSource(new StringReader(""));
                    }
                });
                // Any parse or I/O failure lands in the catch below, so load returns null rather
                // than throwing.
                Document doc = db.parse(resource);
                // A document without a widget element also yields null, which lets callers fall
                // back to another overlay type.
                if (doc != null &&  doc.getDocumentElement() != null &&
                        doc.getDocumentElement().getElementsByTagName("widget").item(0) != null) {
                    return new WidgetConfiguration(parent, doc.getDocumentElement(), uriToRootfileWithoutFilename);
                }

            } catch (Exception ex) {
                Log.w("Ralsavia", "WidgetConfiguration.Create - ", ex);
            }
        }
        return null;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the uri of a FileProperty stored under key; a property of another type fails the
     * cast below and gives null, just like a missing key.
     */
    public Uri getFileUri(String key) {
        if (properties.containsKey(key)) {
            FileProperty fileProperty = null;
            try {
                fileProperty = (FileProperty) properties.get(key);
            } catch (ClassCastException e) { }

            if (fileProperty != null) {
                return fileProperty.getUri();
            }
        }
        return null;
    }

    public TextInputElement getStringProperty(String key) {
        Property element = properties.get(key);
        // instanceof gives the same outcome as the cast-and-catch pattern of the other getters:
        // null for a missing key or for another property type.
        if (element instanceof TextInputElement) {
            return (TextInputElement) element;
        }
        return null;
    }


    /**
     * Null when the list property is absent or has no item with itemId; otherwise that item's
     * text.
     */
    public String getListValue(String key, String itemId) {
        StringListProperty element = getListProperty(key);
        if (element != null) {
            if (element.getValues().containsKey(itemId))
                return element.getValues().get(itemId);
        }
        return null;
    }

    /**
     * Falls back to defValue when key is missing or holds a property that is not a
     * BooleanProperty.
     */
    public boolean getFlagValue(String key, boolean defValue) {
        if (properties.containsKey(key)) {
            BooleanProperty flagProperty = null;
            try {
                flagProperty = (BooleanProperty) properties.get(key);
            } catch (ClassCastException e) { }

            if (flagProperty != null) {
                return flagProperty.getValue();
            }
        }
        return defValue;
    }

    /**
     * Same rule for NumberProperty; e.g. getNumberValue("duration", 0.3) returns 0.3 unless a
     * NumberProperty with that id exists.
     */
    public double getNumberValue(String key, double defValue) {
        if (properties.containsKey(key)) {
            NumberProperty numberProperty = null;
            try {
                numberProperty = (NumberProperty) properties.get(key);
            } catch (ClassCastException e) { }

            if (numberProperty != null) {
                return numberProperty.getValue();
            }
        }
        return defValue;
    }

    /**
     * Returns the StringListProperty itself, or null for a missing key or another property type.
     */
    public StringListProperty getListProperty(String key) {
        if (properties.containsKey(key)) {
            StringListProperty listProperty = null;
            try {
                listProperty = (StringListProperty) properties.get(key);
            } catch (ClassCastException e) { }

            if (listProperty != null) {
                return listProperty;
            }
        }
        return null;
    }



}
