/*
 * Models one asset of a content stack from its XML element, turning each nested assetRendition
 * element into a ResourceItem. Type, width, height and path are all read from the rendition found
 * by XmlAttributes.findByType with the CONTENT preview type, and the thumbnail comes from the
 * THUMBNAIL rendition. When the needed rendition is absent, these getters fall back to null or 0.
 * The href is not read from the XML; it is only held for callers that set it.
 */
package com.ralsavia.folioreader;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralsavia.folioreader.Folio.ContentType;
import com.ralsavia.folioreader.spine.ItemSource;
import com.ralsavia.folioreader.spine.ResourceItem;
import com.ralsavia.folioreader.spine.SpineItem;
import com.ralsavia.folioreader.util.XmlAttributes;

public class Asset extends SpineItem {

    private final ArrayList<ResourceItem> renditions = new ArrayList<ResourceItem>();
    private String href = null;

    public Asset(ContentStack contentStack, Element data) {
        super(contentStack, data);

        // getElementsByTagName searches all descendants, so assetRendition elements at any depth
        // under this asset become renditions, in document order.
        NodeList nodeList = data.getElementsByTagName("assetRendition");
        for (int i = 0; i < nodeList.getLength(); ++i)
            renditions.add(new ResourceItem(this, (Element) nodeList.item(i)));
    }

    public ArrayList<ResourceItem> getRenditions() {
        return renditions;
    }

    /**
     * Returns the first rendition whose role equals the given one and skips null entries. The
     * variable is reset to null after each miss, so an empty list or no match yields null rather
     * than the last item checked.
     */
    public ResourceItem findRendition(Folio.PreviewType role) {

        ResourceItem ResourceItem = null;
        for (int i = 0; i < renditions.size(); ++i) {
            ResourceItem = renditions.get(i);
            if (ResourceItem != null) {
                if (ResourceItem.getRole() == role)
                    break;
            }
            ResourceItem = null;
        }
        return ResourceItem;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    private ResourceItem getContentRendition() {
        return XmlAttributes.findByType(getRenditions(), Folio.PreviewType.CONTENT);
    }

    @Override
    public ContentType getType() {
        ResourceItem ResourceItem = getContentRendition();
        return (ResourceItem != null) ? ResourceItem.getType() : null;
    }

    @Override
    public float getWidth() {

        // The size's start is taken as the width and its end as the height (see getHeight). With
        // no content rendition, both report 0.
        ResourceItem ResourceItem = getContentRendition();
        return (ResourceItem != null) ? (float) ResourceItem.getSize().getStart() : 0.0f;
    }

    @Override
    public float getHeight() {

        ResourceItem ResourceItem = getContentRendition();
        return (ResourceItem != null) ? (float) ResourceItem.getSize().getEnd() : 0.0f;
    }

    @Override
    public String getPath() {

        ResourceItem ResourceItem = getContentRendition();
        return (ResourceItem != null) ? ResourceItem.getSource() : null;
    }

    public ItemSource getThumbnail() {

        // The thumbnail's source and size are copied into a new ItemSource; null means no
        // THUMBNAIL rendition exists.
        ResourceItem ResourceItem = XmlAttributes.findByType(getRenditions(), Folio.PreviewType.THUMBNAIL);
        return (ResourceItem != null) ? new ItemSource(ResourceItem.getSource(), ResourceItem.getSize()) : null;

    }

    public Object asObject() {
        return this;
    }
}
