/*
 * Parses a json object holding an "items" array into a list of Gallery objects, then also hands
 * the full json to the parent. Two lists are equal when they hold equal galleries in the same
 * order, using Gallery's id comparison.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

public class GalleryList extends JsonDataObject {

    private List<Gallery> galleries;

    public GalleryList() {
        this(new ArrayList<Gallery>());
    }

    private GalleryList(List<Gallery> galleries) {
        this.galleries = galleries;
    }

    @Override
    public JsonDataObject setData(String galleriesJson) {
        return load(galleriesJson);
    }

    /**
     * Appends to the existing list rather than replacing it, so loading twice keeps the galleries
     * from both calls.
     */
    public GalleryList load(String galleriesJson) {
        try {
            JSONObject jObject = new JSONObject(galleriesJson);
            JSONArray aArray = jObject.getJSONArray("items");
            for (int i = 0; i < aArray.length(); i++) {
                JSONObject gallery = aArray.getJSONObject(i);
                // Build a Gallery object for each entry
                String data = gallery.toString();
                Gallery tmpGallery = new Gallery().load(data);
                galleries.add(tmpGallery);
            }
        } catch (JSONException e) {
            Logger.error("Error parsing the Gallery list");
        }
        return (GalleryList) super.setData(galleriesJson);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            equals = true;
        } else if ((obj == null) || (obj.getClass() != this.getClass())) {
            equals = false;
        } else {
            GalleryList cmp = (GalleryList) obj;
            // List.equals checks size and each pair in order, so the same galleries in a different
            // order are not equal.
            equals = galleries.equals(cmp.galleries);
        }

        return equals;
    }

    public List<Gallery> getGalleries() {
        return galleries;
    }
}
