/*
 * JSON-backed catalog that also parses the same JSON text into an AppList of bundles. setData
 * routes through fromJson, and hasBundles is false when that list is absent or holds no entries.
 */
package com.ralsavia.reader.model.push;

import com.ralsavia.reader.util.JsonDataObject;

public class AppCatalog extends JsonDataObject {

    private AppList bundleList;

    @Override
    public JsonDataObject setData(String json) {
        return fromJson(json);
    }

    public AppCatalog fromJson(String json) {
        AppCatalog res = (AppCatalog) super.setData(json);
        bundleList = new AppList().fromJson(json);
        return res;
    }

    public AppList getBundleList() {
        return bundleList;
    }

    public boolean hasBundles() {
        return bundleList != null && bundleList.getBundles().size() > 0;
    }

}
