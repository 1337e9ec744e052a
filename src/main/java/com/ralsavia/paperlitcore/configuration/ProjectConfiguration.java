/*
 * Project identity and session settings read from JSON, plus a project id and a session token that
 * can be set in memory.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class ProjectConfiguration extends JsonDataObject<ProjectConfiguration> {

    private String projectId;
    private String sessionToken;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        // A non-empty id set through setProjectId wins; otherwise the "projectId" value from the
        // JSON is used.
        return StringUtils.isEmpty(projectId) ? getString("projectId") : projectId;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    String getSessionTokenRevokeUrl() {
        return getString("sessionTokenRevokeUrl");
    }

    String getApiTokens() {
        return getString("apiTokens");
    }

    boolean isAppPreviewer() {
        Object value = getValue("isAppPreviewer");
        // False when the key is absent. A present value that is not a boolean makes the cast throw
        // ClassCastException.
        return value != null ? (boolean) value : false;
    }

    String getSessionTokenRequestUrl() {
        return getString("sessionTokenRequestUrl");
    }

    String getConfigurationUrl() {
        return getString("configurationUrl");
    }

    String getBundleDisplayName() {
        return getString("bundleDisplayName");
    }


}
