/*
 * Keeps favorites in a copy-on-write list that converts to and from a JSON object with
 * "Favorites", "Update" and "UpdatedOn" keys. The string constructor parses that JSON into
 * Favorite items and an update counter. toJson writes them back with the counter raised by one,
 * and toString returns that JSON text. contains and remove match entries by unique id rather than
 * by equals, so a separate Favorite object with the same id counts as present.
 */
package com.ralsavia.reader.model.favorite;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteList extends CopyOnWriteArrayList<Favorite> {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz");

    /**
     * Counter read from "Update"; toJson writes update + 1 without storing it, so a list loaded
     * with 4 writes 5 on every call until setUpdate changes it.
     */
    private int update;


    public FavoriteList(int update) {
        super();

        this.update = update;
    }

    public FavoriteList(String jsonStr) throws JSONException {
        super();

        JSONObject jsonObj = new JSONObject(jsonStr);

        // getInt throws JSONException when "Update" is absent, so the whole parse fails before any
        // favorite is added.
        setUpdate(jsonObj.getInt("Update"));

        Object obj = jsonObj.get("Favorites");
        // A "Favorites" value that is not an array fails here with ClassCastException rather than
        // JSONException.
        JSONArray jsonArr = (JSONArray) obj;
        for (int i = 0; i < jsonArr.length(); i++) {
            JSONObject bookObj = (JSONObject) jsonArr.get(i);

            Favorite book = new Favorite(bookObj);

            add(book);
        }
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    @Override
    public boolean contains(Object o) {
        Favorite bmk = (Favorite) o;

        boolean contained = false;
        // The copy-on-write iterator walks a snapshot and does not stop at the first match, so the
        // whole list is scanned each call.
        Iterator<Favorite> iter = iterator();
        while (iter.hasNext()) {
            Favorite currentBmk = iter.next();
            if (currentBmk.getUniqueId().equals(bmk.getUniqueId()))
                contained = true;
        }

        return contained;
    }

    @Override
    public boolean remove(Object o) {
        Favorite bmk = (Favorite) o;

        boolean mustRemove = false;
        Iterator<Favorite> iter = iterator();
        while (iter.hasNext()) {
            Favorite currentBmk = iter.next();
            // Every entry with a matching id is removed; the snapshot iterator lets super.remove
            // run mid-loop, and the result reflects only the last removal.
            if (currentBmk.getUniqueId().equals(bmk.getUniqueId()))
                mustRemove = super.remove(currentBmk);
        }

        return mustRemove;
    }

    @Override
    public String toString() {
        String jsonStr = null;

        JSONObject jsonObj = toJson();
        if (jsonObj != null) {
            jsonStr = jsonObj.toString();
        } else {
            jsonStr = super.toString();
        }

        return jsonStr;
    }

    public JSONObject toJson() {
        JSONObject jsonObj = new JSONObject();

        try {
            JSONArray jsonArr = new JSONArray();

            Iterator<Favorite> iter = iterator();
            while (iter.hasNext()) {
                Favorite bookmark = iter.next();
                JSONObject bookmarkJsonObj = bookmark.toJson();

                jsonArr.put(bookmarkJsonObj);
            }

            jsonObj.put("Favorites", jsonArr);

            jsonObj.put("Update", update + 1);
            jsonObj.put("UpdatedOn", dateFormat.format(new Date()));
        } catch (JSONException e) {
            // ignored
            e.printStackTrace();
        }

        return jsonObj;
    }

}
