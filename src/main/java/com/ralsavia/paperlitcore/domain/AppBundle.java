package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class AppBundle extends JsonDataObject<AppBundle> {
    public String getBundleName() {
        return getString2("bundleName");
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
