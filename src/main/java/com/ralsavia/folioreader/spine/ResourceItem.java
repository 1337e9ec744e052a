/*
 * Builds a folio resource from an XML element, reading role, content type, overlay flag, size and
 * source. Any missing attribute falls back to a default. The source is resolved into a URL through
 * the item's content stack, and getUri turns it into an Android Uri.
 */
package com.ralsavia.folioreader.spine;

import android.net.Uri;

import com.ralsavia.folioreader.Asset;
import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.Folio.ContentType;
import com.ralsavia.folioreader.Folio.PreviewType;
import com.ralsavia.folioreader.Span;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.paperlitcore.utils.StringUtils;

import org.w3c.dom.Element;

public class ResourceItem extends FolioItem {
    private final PreviewType role;
    private final ContentType type;
    private final boolean includesOverlays;
    private final Span size;
    private String source;
    private int sourceIndex;

    public PreviewType getRole() {
        return this.role;
    }

    public ContentType getType() {
        return this.type;
    }

    public boolean isContent() {
        return this.role == PreviewType.CONTENT;
    }

    public boolean isWeb() {
        return this.type == ContentType.WEB;
    }

    public Span getSize() {
        return this.size;
    }

    public String getSource() {
        return this.source;
    }

    public Uri getUri() {
        // When no source was set, or it is empty, the result is Uri.EMPTY rather than null, so
        // callers can test for it without a null check.
        Uri uri = Uri.EMPTY;
        if (!StringUtils.isEmpty(this.source)) {
            return Uri.parse(this.source);
        }
        return uri;
    }

    public ResourceItem(Asset asset, Element element) {
        super(asset);
        this.role = XmlAttributes.getEnumAttribute(element, "role", PreviewType.CONTENT, PreviewType.class);
        this.type = XmlAttributes.getEnumAttribute(element, "type", ContentType.RASTER, ContentType.class);
        this.includesOverlays = XmlAttributes.getBooleanAttribute(element, "includesOverlays", false);
        // A missing width or height becomes 0.0. The Span stores width as its start and height as
        // its end, the same layout that ItemSource reads.
        double w = XmlAttributes.getDoubleAttribute(element, "width", 0.0d);
        double h = XmlAttributes.getDoubleAttribute(element, "height", 0.0d);
        this.size = new Span(w, h);
        String src = element.getAttribute("source");
        // If the source attribute is absent or empty, source stays null and sourceIndex keeps its
        // default of 0.
        if (!StringUtils.isEmpty(src)) {
            // Relative sources are resolved against the content stack inherited from FolioItem.
            this.source = getContentStack().resolveUrl(src, false, 0);
            this.sourceIndex = 0;
        }
    }
}
