/*
 * Holds the highlight rectangles for one issue-page key, in a map from the page number as a
 * decimal string to a list of Rect. toJson writes each page as {"rect": [...]}, and each string in
 * the array is "{{left, top}, {width, height}}". fromJson reads that shape back through parseRect
 * and builds the object with the key constructor. HighlightStore uses this pair to save and
 * restore PageRectList.
 */
package com.ralsavia.reader.model.pagerects;

import android.graphics.Rect;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PageRects {

    private ConcurrentHashMap<String, ArrayList<Rect>> rectMap;
    private String issue;
    private String page;
    private String key;

    public static String keyFor(String issue, String page) {
        return String.format("%s-%s", issue, page);
    }

    public PageRects(String issue, String page, ConcurrentHashMap<String, ArrayList<Rect>> map) {
        this.issue = issue;
        this.page = page;
        this.key = String.format("%s-%s", issue, page);
        // A new map is created, so entries added to this object later do not reach the caller's
        // map. The lists inside it are still the caller's.
        this.rectMap = new ConcurrentHashMap<>();
        // A null or empty map leaves this object with an empty map.
        if (map != null && map.size() > 0) {
            this.rectMap.putAll(map);
        }
    }

    public PageRects(PageRects other) {
        this.issue = other.getIssue();
        this.page = other.getPage();
        this.key = other.getKey();

        // Unlike the other constructors, this one shares the other object's map, so a putRects on
        // either object shows in both.
        this.rectMap = other.getRectMap();
    }

    public PageRects(String key, ConcurrentHashMap<String, ArrayList<Rect>> map) {
        this.key = key;
        // The key must contain "-". Only the first two parts become issue and page.
        String[] parts = key.split("-");
        this.issue = parts[0];
        this.page = parts[1];
        this.rectMap = new ConcurrentHashMap<>();
        if (map != null && map.size() > 0) {
            this.rectMap.putAll(map);
        }
    }

    public String getIssue() {
        return this.issue;
    }

    public String getPage() {
        return this.page;
    }

    public String getKey() {
        // Rebuilds the key from issue and page if it was never set, in the same way as keyFor.
        if (this.key == null) {
            this.key = String.format("%s-%s", this.issue, this.page);
        }
        return this.key;
    }

    /**
     * Returns null when no list is stored for that page number.
     */
    public ArrayList<Rect> getRects(int page) {
        return this.rectMap.get(String.valueOf(page));
    }

    public void putRects(ArrayList<Rect> arrayList, int i) {
        this.rectMap.put(String.valueOf(i), arrayList);
    }

    public ConcurrentHashMap<String, ArrayList<Rect>> getRectMap() {
        return this.rectMap;
    }

    public static JsonObject toJson(PageRects rects) {
        JsonObject root = new JsonObject();
        for (Map.Entry<String, ArrayList<Rect>> item : rects.getRectMap().entrySet()) {
            JsonObject pageObj = new JsonObject();
            pageObj.add("rect", toJsonArray(item.getValue()));
            root.add(item.getKey(), pageObj);
        }
        return root;
    }

    public static PageRects fromJson(String key, JsonObject root) {
        ConcurrentHashMap pageRects = new ConcurrentHashMap<>();
        for (Map.Entry entry : root.entrySet()) {
            pageRects.put(entry.getKey(), fromJsonArray(((JsonElement) entry.getValue()).getAsJsonObject().getAsJsonArray("rect")));
        }
        // The key constructor copies the parsed entries into a fresh map.
        return new PageRects(key, pageRects);
    }

    // Parses "{{x, y}, {width, height}}" into a Rect.
    private static Rect parseRect(String inputJson) {
        // "{{10, 20}, {100, 50}}" becomes "10, 20, 100, 50", and the split gives the parts 10, 20,
        // 100 and 50. The result is Rect(10, 20, 110, 70). Trimming also accepts the comma-only
        // form that PageNotes produces.
        String[] rect = inputJson.replace("{{", "").replace("}}", "").replace("}, {", ", ").split(",");
        return new Rect(Integer.parseInt(rect[0].trim()), Integer.parseInt(rect[1].trim()), Integer.parseInt(rect[0].trim()) + Integer.parseInt(rect[2].trim()), Integer.parseInt(rect[1].trim()) + Integer.parseInt(rect[3].trim()));
    }

    private static String formatRect(Rect rect) {
        // This is the inverse of parseRect: Rect(10, 20, 110, 70) gives "{{10, 20}, {100, 50}}".
        return String.format(Locale.getDefault(), "{{%1$d, %2$d}, {%3$d, %4$d}}", Integer.valueOf(rect.left), Integer.valueOf(rect.top), Integer.valueOf(rect.right - rect.left), Integer.valueOf(rect.bottom - rect.top));
    }

    private static JsonArray toJsonArray(ArrayList<Rect> rects) {
        JsonArray root = new JsonArray();
        for (Rect rect : rects) {
            root.add(formatRect(rect));
        }
        return root;
    }

    private static ArrayList<Rect> fromJsonArray(JsonArray array) {
        // Presizing to the array length avoids growing the list as rectangles are added.
        ArrayList<Rect> rects = new ArrayList<>(array.size());
        for (int x = 0; x < array.size(); x++) {
            rects.add(parseRect(array.get(x).getAsString()));
        }
        return rects;
    }
}
