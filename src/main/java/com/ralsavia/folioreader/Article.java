/*
 * Reads one article's metadata and its portrait and landscape rectangles from its XML element
 * once, in the constructor, into final fields that the getters return. Each metadata value comes
 * from the first metadata descendant, with null passed as the default for strings and false for
 * flags.
 */
package com.ralsavia.folioreader;

import android.graphics.Rect;

import org.w3c.dom.Element;

import com.ralsavia.folioreader.util.XmlAttributes;

/**
 * An article item of a content stack, read from its metadata and bounds.
 */
public class Article extends FolioItem {
    private final String title;
    private final String author;
    private final String kicker;
    private final String description;
    private final String tags;
    private final boolean isAdvertisement;
    private final boolean hasPhoto;
    private final boolean hasAudio;
    private final boolean hasVideo;
    private final boolean hasSlideshow;
    private final String intents;
    private final boolean hideFromToc;
    private final String section;
    private final boolean trustedContent;
    private final Rect portraitBounds;
    private final Rect landscapeBounds;

    /**
     * The parent content stack goes to FolioItem, which stores it so getContentStack and getFolio
     * can walk up from the article.
     */
    public Article(ContentStack contentStack, Element xmlElement) {
        super(contentStack, xmlElement);

        // getElementsByTagName searches every descendant, so item(0) is the first metadata element
        // in document order at any depth, or null when there is none.
        Element metaDataEle = (Element) xmlElement.getElementsByTagName("metadata").item(0);
        title = XmlAttributes.getString(metaDataEle, "title", (String) null, true);
        author = XmlAttributes.getString(metaDataEle, "author", (String) null, true);
        kicker = XmlAttributes.getString(metaDataEle, "kicker", (String) null, true);
        description = XmlAttributes.getString(metaDataEle, "description", (String) null, true);
        tags = XmlAttributes.getString(metaDataEle, "tags", (String) null, true);

        // Each flag is read from a child element with false as its default, as are hideFromTOC and
        // isTrustedContent below.
        isAdvertisement = XmlAttributes.getBooleanChild(metaDataEle, "isAdvertisement", false, true);
        hasPhoto = XmlAttributes.getBooleanChild(metaDataEle, "hasPhoto", false, true);
        hasAudio = XmlAttributes.getBooleanChild(metaDataEle, "hasAudio", false, true);
        hasVideo = XmlAttributes.getBooleanChild(metaDataEle, "hasVideo", false, true);
        hasSlideshow = XmlAttributes.getBooleanChild(metaDataEle, "hasSlideshow", false, true);

        intents = XmlAttributes.getString(metaDataEle, "intents", (String) null, true);

        hideFromToc = XmlAttributes.getBooleanChild(metaDataEle, "hideFromTOC", false, true);

        // AllArticles is the only non-null string default in this constructor.
        section = XmlAttributes.getString(metaDataEle, "section", "AllArticles", true);

        trustedContent = XmlAttributes.getBooleanChild(metaDataEle, "isTrustedContent", false, true);

        // Both bounds elements are looked up from the article element itself, not from its
        // metadata, again taking the first match in document order.
        Element portraitBoundsEle = (Element) xmlElement.getElementsByTagName("portraitBounds").item(0);
        portraitBounds = XmlAttributes.getRect(portraitBoundsEle);

        Element landscapeBoundsEle = (Element) xmlElement.getElementsByTagName("landscapeBounds").item(0);
        landscapeBounds = XmlAttributes.getRect(landscapeBoundsEle);

    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getKicker() {
        return kicker;
    }

    public String getDescription() {
        return description;
    }

    public boolean isHideFromToc() {
        return hideFromToc;
    }

    public Rect getPortraitBounds() {
        return portraitBounds;
    }

    public Rect getLandscapeBounds() {
        return landscapeBounds;
    }

}
