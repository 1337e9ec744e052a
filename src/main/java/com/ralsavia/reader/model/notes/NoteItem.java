/*
 * Holds one note: a rectangle on a page, its text, and the issue, page and page number it belongs
 * to. toJson writes only the rectangle, as "{{left, top}, {width, height}}", and the text. equals
 * compares those JSON strings, so two notes with the same rectangle and text are equal even when
 * their issue, page or page number differ.
 */
package com.ralsavia.reader.model.notes;

import android.graphics.Rect;

import com.google.gson.JsonObject;

import java.util.Locale;

public class NoteItem {
    private String issue;
    private String page;
    private Rect rect;
    private int pageNumber;
    private String text;

    public NoteItem(String issue, String page, int pageNumber, Rect rect, String text) {
        this.issue = issue;
        this.page = page;
        this.pageNumber = pageNumber;
        this.rect = rect;
        this.text = text;
    }

    /**
     * Splits the key on "-": "12-3" gives issue "12" and page "3", and any further parts are
     * dropped. A key without "-" throws ArrayIndexOutOfBoundsException.
     */
    public NoteItem(String key, int pageNumber, Rect rect, String text) {
        String[] parts = key.split("-");
        this.issue = parts[0];
        this.page = parts[1];
        this.pageNumber = pageNumber;
        this.rect = rect;
        this.text = text;
    }

    public NoteItem() {}

    public Rect getRect() {
        return this.rect;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String str) {
        this.text = str;
    }

    public static JsonObject toJson(NoteItem item) {

        JsonObject result = new JsonObject();

        // Stores width and height rather than right and bottom: Rect(10, 20, 110, 70) becomes
        // "{{10, 20}, {100, 50}}". The rectangle must be set, since every call here dereferences
        // it.
        result.addProperty("rect", String.format(Locale.getDefault(), "{{%1$d, %2$d}, {%3$d, %4$d}}", item.getRect().left, item.getRect().top, item.getRect().right - item.getRect().left, item.getRect().bottom - item.getRect().top));
        result.addProperty("text", item.text);

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (super.equals(obj)) {
            return true;
        }

        // Issue, page and page number play no part in equality.
        return obj instanceof NoteItem && toJson((NoteItem) obj).toString().equals(toJson(this).toString());
    }

    // Constant hash; equality is decided by the JSON form.
    @Override
    public int hashCode() {
        return 1;
    }
}
