/*
 * Removes one key from the held JSON and stores the result again through setData.
 */
package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;

public class JsonEditor extends JsonDataObject<JsonEditor> {

    public void removeKey(String key) {
        JSONObject json = getJson();
        json.remove(key);
        setData(json.toString());
    }
}
