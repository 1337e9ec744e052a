/*
 * Typed view over a JSON object of app and push settings; each getter returns the string stored
 * under its matching key via the inherited getString.
 */
package com.ralsavia.reader.model.push;

import com.ralsavia.reader.util.JsonDataObject;

public class AppInfo extends JsonDataObject<AppInfo> {

    public String getBundleName() {
        return getString("bundleName");
    }

    public String getTarget() {
        return getString("target");
    }

    public String getFirebaseUrl() {
        return getString("firebaseUrl");
    }

    public String getProjectId() {
        return getString("projectId");
    }

    public String getBundleId() {
        return getString("bundleId");
    }

    public String getPosterUrl() {
        return getString("posterUrl");
    }

}
