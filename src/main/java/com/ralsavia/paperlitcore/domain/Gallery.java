/*
 * Wraps one gallery's json with typed getters for id, url and name, and treats two galleries as
 * equal when their ids match, which GalleryList relies on when comparing its lists.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class Gallery extends JsonDataObject {
    /**
     * Expected keys:
     * "galleryId":
     * "galleryUrl":
     * "galleryName":
     */
    @Override
    public JsonDataObject setData(String galleryJson) {
        return load(galleryJson);
    }

    public Gallery load(String galleryJson) {
        return (Gallery) super.setData(galleryJson);
    }

    public int getGalleryId() {
        // The "galleryId" value must be an Integer, because it is cast and unboxed to an int.
        return ((Integer)getValue("galleryId")).intValue();
    }

    public String getGalleryUrl() {
        return (String)getValue("galleryUrl");
    }

    public String getGalleryName() {
        return (String)getValue("galleryName");
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            equals = true;
        } else if ((obj == null) || (obj.getClass() != this.getClass())) {
            equals = false;
        } else {
            Gallery cmp = (Gallery) obj;
            // Only the ids are compared, so entries with the same id but a different url or name
            // count as equal.
            equals = this.getGalleryId() == cmp.getGalleryId();
        }

        return equals;
    }
}
