package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.ralsavia.reader.util.JsonDataObject;

public class BundleList extends JsonDataObject {

    private List<AppBundle> bundles;

    public BundleList() {
        bundles = new ArrayList<>();
    }

    /**
     * Parses the given json through {@link #load(String)}
     *
     * @param bundleListJson json with an "items" array of bundles
     * @return the parsed list
     */
    @Override
    public JsonDataObject setData(String bundleListJson) {
        return load(bundleListJson);
    }

    /**
     * Parse the json file, pull out the items object
     * Parse each entry in the items object json object
     *
     * @param bundleListJson The json as returned from the server
     * @return the parsed list
     */
    public BundleList load(String bundleListJson) {
        // The base parse runs first, and the items array is read from the object it returns.
        BundleList bundleList = (BundleList) super.setData(bundleListJson);

        // The json must hold an "items" array.
        JSONArray bundlesJson = (JSONArray) bundleList.getValue("items");
        parseBundles(bundlesJson);

        return bundleList;
    }

    public List<AppBundle> getBundles() {
        return bundles;
    }

    /**
     * Entries are appended, so calling load twice on the same list keeps the entries from both.
     * Each entry is read as a string and parsed by AppBundle.
     */
    private void parseBundles(JSONArray bundlesJson) {
        for (int i = 0; i < bundlesJson.length(); i++) {
            try {
                String bundleJson = bundlesJson.getString(i);
                AppBundle bundle = new AppBundle().setData(bundleJson);
                bundles.add(bundle);
            } catch (JSONException e) {
                // Entries that cannot be read are skipped
            }
        }
    }
}
