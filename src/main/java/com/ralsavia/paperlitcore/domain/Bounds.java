/*
 * Turns the stored "bounds" string into an Android Rect by reading it as comma-separated x, y,
 * width and height.
 */
package com.ralsavia.paperlitcore.domain;

import android.graphics.Rect;
import android.util.Log;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class Bounds extends JsonDataObject<Bounds> {

    /**
     * Parse the bounds string
     * @return The rectangle, or null if the string cannot be parsed
     */
    public Rect getBounds() {
        String[] values = StringUtils.split(getString("bounds"), ",");

        try {
            int x = Integer.parseInt(values[0]);
            int y = Integer.parseInt(values[1]);
            int w = Integer.parseInt(values[2]);
            int h = Integer.parseInt(values[3]);

            // Width and height become the right and bottom edges, so "10,20,30,40" gives Rect(10,
            // 20, 40, 60).
            return new Rect(x, y, x + w, y + h);
        } catch (Exception e) {
            Log.e("ReaderApp", "PPIssue.parseBounds - ", e);
            return null;
        }
    }
}
