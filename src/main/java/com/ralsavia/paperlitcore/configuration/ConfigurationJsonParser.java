/*
 * Rewrites a configuration JSON tree in place so that values sent as bracketed strings become real
 * JSON. A "templates" string becomes a JSONArray, and each language entry under "strings" becomes
 * a JSONObject of key/value pairs. parseJson walks the keys and hands the object that holds them
 * to these two methods. It recurses into every other key; a key whose value is not an object
 * throws, and the error is logged and skipped.
 */
package com.ralsavia.paperlitcore.configuration;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.logging.Logger;

/**
 * Parses the Ralsavia configuration.
 */

public class ConfigurationJsonParser {

    public void parseJson(JSONObject json) {
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            switch (key) {
                case "templates":
                    // The parent object is passed, because parseTemplates reads and replaces the
                    // "templates" key itself.
                    parseTemplates(json);
                    break;
                case "strings":
                    parseStrings(json);
                    break;
                default:
                    try {
                        parseJson(json.getJSONObject(key));
                    } catch (Exception e) {
                        Logger.debug("Problem in parsing the json " + key);
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    public void parseTemplates(JSONObject json) {
        try {
            Object templates = json.get("templates");
            // Values that are already arrays are left unchanged. For example, "[a,b]" is split
            // into a and b, quoted, and parsed again as ["a","b"].
            if (templates instanceof String) {

                String[] templatesArray = splitList((String) templates);
                String newTemplates = "";
                for (int i = 0; i < templatesArray.length; i++) {
                    newTemplates += "\"" + templatesArray[i] + "\"";
                    if (i < templatesArray.length - 1) {
                        newTemplates += ",";
                    }
                }
                newTemplates = "[" + newTemplates + "]";
                json.put("templates", new JSONArray(newTemplates));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void parseStrings(JSONObject json) {
        try {
            JSONObject localizedStrings = json.getJSONObject("strings");
            Iterator<String> langIterator = localizedStrings.keys();
            while (langIterator.hasNext()) {
                String lng = langIterator.next();
                Object lngValue = localizedStrings.get(lng);
                // For example, "{title=Home,back=Back}" becomes {"title":"Home","back":"Back"}. An
                // entry without "=" has no subparts[1], so the broad catch ends processing of the
                // remaining languages.
                if (lngValue instanceof String) {
                    String[] entries = splitList((String) lngValue);
                    String newValues = "";
                    for (int i = 0; i < entries.length; i++) {
                        String[] subparts = entries[i].split("=");
                        newValues += "\"" + subparts[0] + "\":\"" + subparts[1] + "\"";
                        if (i + 1 < entries.length) {
                            newValues += ",";
                        }
                    }
                    newValues = "{" + newValues + "}";
                    localizedStrings.put(lng, new JSONObject(newValues));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the first and last characters, which are taken to be brackets, then splits on commas.
     * The input needs at least two characters, or substring throws.
     */
    private String[] splitList(String list) {
        return list.substring(1, list.length() - 1).split(",");
    }

}
