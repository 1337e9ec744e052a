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
        return StringUtils.isEmpty(projectId) ? getString2("projectId") : projectId;
    }

    void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    String getSessionTokenRevokeUrl() {
        return getString2("sessionTokenRevokeUrl");
    }

    String getApiTokens() {
        return getString2("apiTokens");
    }

    boolean isAppPreviewer() {
        Object value = getValue("isAppPreviewer");
        return value != null ? (boolean) value : false;
    }

    String getSessionTokenRequestUrl() {
        return getString2("sessionTokenRequestUrl");
    }

    String getConfigurationUrl() {
        return getString2("configurationUrl");
    }

    String getBundleDisplayName() {
        return getString2("bundleDisplayName");
    }


}
