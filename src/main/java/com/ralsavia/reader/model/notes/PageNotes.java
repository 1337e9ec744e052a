/*
 * Groups the notes for one issue-page key by page number, in a map from the page number as a
 * decimal string to its list of NoteItem. toJson and fromJson convert between that map and a JSON
 * object keyed by page number, where each value is {"notes": [...]} and each item comes from
 * NoteItem.toJson. fromJson turns the stored width and height back into the right and bottom
 * edges.
 */
package com.ralsavia.reader.model.notes;

import android.graphics.Rect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageNotes {

    private String issue;
    private String page;
    private String key;
    private ConcurrentHashMap<String, ArrayList<NoteItem>> notes;

    /**
     * "12" and "3" give "12-3". The key constructors split on "-", so an issue or page that
     * contains "-" does not come back as the same parts.
     */
    public static String keyFor(String issue, String page) {
        return String.format("%s-%s", issue, page);
    }

    public PageNotes(String issue, String page, ConcurrentHashMap<String, ArrayList<NoteItem>> map) {
        this.issue = issue;
        this.page = page;
        this.key = keyFor(issue, page);
        if (map == null) {
            this.notes = new ConcurrentHashMap<>();
        } else {
            // The given map is used as it is, so later changes made through the caller's reference
            // show up here.
            this.notes = map;
        }
    }

    /**
     * The key must contain "-". Otherwise parts[1] throws ArrayIndexOutOfBoundsException.
     */
    public PageNotes(String key, ConcurrentHashMap<String, ArrayList<NoteItem>> map) {
        this.key = key;
        String[] parts = key.split("-");
        this.issue = parts[0];
        this.page = parts[1];
        if (map == null) {
            this.notes = new ConcurrentHashMap<>();
        } else {
            this.notes = map;
        }
    }

    public String getKey() {
        return this.key;
    }

    public ConcurrentHashMap<String, ArrayList<NoteItem>> getNotes() {
        return this.notes;
    }

    public void setNotes(ConcurrentHashMap<String, ArrayList<NoteItem>> map) {
        this.notes = map;
    }

    /**
     * Returns null when nothing is stored for that page number.
     */
    public ArrayList<NoteItem> getNotesForPage(int page) {
        return this.notes.get(String.valueOf(page));
    }

    public void putNotesForPage(ArrayList<NoteItem> notes, int i) {
        this.notes.put(String.valueOf(i), notes);
    }

    public static JsonObject toJson(PageNotes input) {

        JsonObject result = new JsonObject();

        for (Map.Entry<String, ArrayList<NoteItem>> entry : input.notes.entrySet()) {

            JsonArray items = new JsonArray();
            for (NoteItem item : entry.getValue()) {
                items.add(NoteItem.toJson(item));
            }

            JsonObject obj = new JsonObject();
            obj.add("notes", items);

            // A page with no notes still gets an entry, holding an empty "notes" array.
            result.add(entry.getKey(), obj);
        }

        return result;
    }

    public static PageNotes fromJson(String key, JsonObject input) {

        // A null map gives an empty map here, which setNotes then replaces with the parsed one.
        PageNotes result = new PageNotes(key, null);

        ConcurrentHashMap items = new ConcurrentHashMap();

        for (Map.Entry<String, JsonElement> entry : input.entrySet()) {

            ArrayList notes = new ArrayList();
            JsonArray array = entry.getValue().getAsJsonObject().getAsJsonArray("notes");

            for (int x = 0; x < array.size(); x++) {
                JsonElement note = array.get(x);

                // Rect is stored as "{{x, y}, {width, height}}".
                String rect = note.getAsJsonObject().get("rect").getAsString();
                // "{{10, 20}, {100, 50}}" becomes "10, 20,100, 50". Splitting on "," and trimming
                // gives 10, 20, 100 and 50.
                rect = rect.replace("{{", "").replace("}}", "").replace("}, {", ",");
                String[] rectArray = rect.split(",");

                // The JSON key becomes the page number, and a key that is not numeric throws
                // NumberFormatException. Right and bottom are x plus width and y plus height, so
                // the example above gives Rect(10, 20, 110, 70). Each note is tagged with the
                // outer issue-page key.
                notes.add(new NoteItem(key, Integer.parseInt(entry.getKey()), new Rect(Integer.parseInt(rectArray[0].trim()), Integer.parseInt(rectArray[1].trim()), Integer.parseInt(rectArray[0].trim()) + Integer.parseInt(rectArray[2].trim()), Integer.parseInt(rectArray[1].trim()) + Integer.parseInt(rectArray[3].trim())), note.getAsJsonObject().get("text").getAsString()));
            }

            items.put(entry.getKey(), notes);
        }

        result.setNotes(items);

        return result;
    }

}
