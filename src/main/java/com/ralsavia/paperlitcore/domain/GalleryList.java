package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

public class GalleryList extends JsonDataObject {

    private List<Gallery2> galleries;

    public GalleryList() {
        this(new ArrayList<Gallery2>());
    }

    private GalleryList(List<Gallery2> galleries) {
        this.galleries = galleries;
    }

    @Override
    public JsonDataObject setData(String galleriesJson) {
        return load(galleriesJson);
    }

    public GalleryList load(String galleriesJson) {
        try {
            JSONObject jObject = new JSONObject(galleriesJson);
            JSONArray aArray = jObject.getJSONArray("items");
            for (int i = 0; i < aArray.length(); i++) {
                JSONObject gallery = aArray.getJSONObject(i);
                // Build a Gallery2 object for each entry
                String data = gallery.toString();
                Gallery2 tmpGallery = new Gallery2().load(data);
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
            equals = galleries.equals(cmp.galleries);
        }

        return equals;
    }

    public List<Gallery2> getGalleries() {
        return galleries;
    }
}
