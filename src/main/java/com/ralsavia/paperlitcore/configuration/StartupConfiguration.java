/*
 * Startup options read from JSON, with fallbacks when a read fails.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

class StartupConfiguration extends JsonDataObject<StartupConfiguration> {

    public String getStartUrl() {
        String startUrl;
        try {
            startUrl = getString("startUrl");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            startUrl = getDefaultStartUrl();
        }
        return startUrl;
    }

    public String getResumeFromBackgroundUrl() {
        String resumeFromBackgroundUrl;
        try {
            resumeFromBackgroundUrl = getString("resumeFromBackgroundUrl");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // Unlike getStartUrl, a failed read here gives null, not a default.
            resumeFromBackgroundUrl = null;
        }
        return resumeFromBackgroundUrl;
    }

    public boolean shouldShowPublicationListAtStartUp() {
        // False when no data is loaded or the key is missing.
        if (hasData()) {
            Object value = getValue("showsPublicationListAtStartUp");
            if (value != null) {
                return (boolean) value;
            }
        }

        return false;
    }

    private String getDefaultStartUrl() {
        return "ralsavia://opennewsstand";
    }
}
