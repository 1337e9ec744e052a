/*
 * Parses the "items" array of a JSON object into AppInfo entries, reading each element as a string
 * and parsing it on its own.
 */
package com.ralsavia.reader.model.push;

import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AppList extends JsonDataObject {

    private List<AppInfo> bundles;

    public AppList() {
        bundles = new ArrayList<AppInfo>();
    }

    @Override
    public JsonDataObject setData(String json) {
        return fromJson(json);
    }

    public AppList fromJson(String json){
        AppList res = (AppList)super.setData(json);
        addBundles((JSONArray) res.getValue("items"));
        return res;
    }

    public List<AppInfo> getBundles() {
        return bundles;
    }

    /**
     * Elements that throw JSONException are skipped silently. Entries are appended to the list
     * created in the constructor, so parsing twice accumulates them.
     */
    private void addBundles(JSONArray bundles) {
        int length = bundles.length();

        for (int i = 0; i < length; i++) {
            try {
                String s = bundles.getString(i);
                AppInfo curBundle = new AppInfo();
                curBundle = curBundle.setData(s);
                this.bundles.add(curBundle);
            } catch (JSONException e) {
            }
        }
    }

}
