package com.ralsavia.reader.model.push;

import com.ralsavia.reader.util.JsonDataObject;

public class AppInfo extends JsonDataObject<AppInfo> {

    public String getBundleName() {
        return getString2("bundleName");
    }

    public String getTarget() {
        return getString2("target");
    }

    public String getFirebaseUrl() {
        return getString2("firebaseUrl");
    }

    public String getProjectId() {
        return getString2("projectId");
    }

    public String getBundleId() {
        return getString2("bundleId");
    }

    public String getPosterUrl() {
        return getString2("posterUrl");
    }

}
