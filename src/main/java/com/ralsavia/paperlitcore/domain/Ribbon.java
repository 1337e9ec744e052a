/*
 * Reads the ribbon settings shown in the class comment and turns them into values ready for
 * drawing: an enabled flag, the ribbon text and three colors. The nested "ribbon" and "title"
 * objects are looked up again on every call, and each getter falls back to a fixed default when
 * the object, key or value is missing.
 */
package com.ralsavia.paperlitcore.domain;

import android.graphics.Color;

import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Wraps the ribbon settings json:
 *
 *
 "ribbon": {
 "enabled": false,
 "ribbon": {                                // {}
 "text": "Breaking news",              // string
 "color": "#FF0000",                    // color
 "textColor": "#000000"                 // color
 },
 "title": {                                  // {}
 "color": "#000000"                    // color
 }
 }
 *
 */
public class Ribbon extends JsonDataObject<Ribbon> {

    @Override
    public boolean isEnabled() {
        Object flag = getValue("enabled");
        // Anything other than a boolean counts as disabled, including a missing key or the string
        // "true".
        return flag instanceof Boolean && (boolean) flag;
    }

    public int getTitleColor() {
        JSONObject titleObject = getTitleObject();
        int titleColor;
        if (titleObject != null && titleObject.has("color") && isValidColor(titleObject.optString("color"))) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for text it cannot read, since the check above only rules
            // out empty values.
            titleColor = Color.parseColor(titleObject.optString("color"));
        } else {
            titleColor = Color.WHITE;
        }

        return titleColor;
    }

    public int getRibbonColor() {
        JSONObject ribbon = getRibbonObject();
        int ribbonColor;
        if (ribbon != null && ribbon.has("color") && isValidColor(ribbon.optString("color"))) {
            ribbonColor = Color.parseColor(ribbon.optString("color"));
        } else {
            ribbonColor = Color.RED;
        }

        return ribbonColor;
    }

    public int getRibbonTextColor() {
        JSONObject ribbon = getRibbonObject();
        int ribbonTextColor;
        if (ribbon != null && ribbon.has("textColor") && isValidColor(ribbon.optString("textColor"))) {
            ribbonTextColor = Color.parseColor(ribbon.optString("textColor"));
        } else {
            ribbonTextColor = Color.WHITE;
        }

        return ribbonTextColor;
    }

    private boolean isValidColor(String value) {
        // optString gives "" for a missing key, so this check alone already rejects missing and
        // empty colors.
        return value != null && !StringUtils.isEmpty(value);
    }

    public String getRibbonText() {
        JSONObject ribbon = getRibbonObject();
        String ribbonText;
        // Present but empty text stays empty, and missing text also gives "", so the result is
        // never null.
        if (ribbon != null && ribbon.has("text")) {
            ribbonText = ribbon.optString("text");
        } else {
            ribbonText = "";
        }

        return ribbonText;
    }

    private JSONObject getTitleObject() {
        Object titleObject = getValue("title");
        if (titleObject == null || StringUtils.isEqual("null", titleObject.toString())) {
            return null;
        } else {
            return (JSONObject) titleObject;
        }
    }

    private JSONObject getRibbonObject() {
        Object ribbonObject = getValue("ribbon");
        // A value that prints as "null", such as a json null, is treated the same as a missing
        // "ribbon" key.
        if (ribbonObject == null || StringUtils.isEqual("null", ribbonObject.toString())) {
            return null;
        } else {
            return (JSONObject) ribbonObject;
        }
    }
}
