/*
 * Exposes a privacy-policy URL and a generic url value from JSON. hasPrivacyPolicy is true only
 * when "privacyPolicyUrl" is non-empty.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class PrivacyPolicyConfiguration extends JsonDataObject<PrivacyPolicyConfiguration> {

    private final String urlKey = "url";

    public boolean hasPrivacyPolicy() {
        return !StringUtils.isEmpty(getPrivacyPolicyUrl());
    }

    public String getPrivacyPolicyUrl() {
        return getString("privacyPolicyUrl");
    }

    public String getUrl() {
        return getString(urlKey);
    }
}
