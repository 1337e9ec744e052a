/*
 * Read-only view over a bundle's json, where each getter fetches one string key through the
 * inherited getString; it keeps no state of its own.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class AppBundle extends JsonDataObject<AppBundle> {
    public String getBundleName() {
        return getString("bundleName");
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
