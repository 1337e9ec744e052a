/*
 * Wraps a login section's JSON, exposing its texts and URLs by key and turning its fields array
 * into LoginField objects. hasRegisterText and hasForgotPasswordText treat an empty value like a
 * missing one, so callers can test before reading the text. getFields builds a fresh list on every
 * call from the current data.
 */
package com.ralsavia.paperlitcore.configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for a login section.
 */

public class LoginConfiguration extends JsonDataObject<LoginConfiguration> {

    /**
     * Inner, non-static class, so each instance is tied to an enclosing LoginConfiguration, as
     * when getFields creates one.
     */
    public class LoginField extends JsonDataObject<LoginField> {

        public String getName() {
            return getString("name");
        }

        public String getLabel() {
            return getString("label");
        }

        public String getPlaceholder() {
            return getString("placeholder");
        }

        public String getType() {
            return getString("type");
        }

    }

    public String getType() {
        return getString("type");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getRegisterUrl() {
        return getString("registerUrl");
    }

    public boolean hasRegisterText() {
        return !StringUtils.isEmpty(getString("registerText"));
    }

    public String getRegisterText() {
        return getString("registerText");
    }

    public boolean hasForgotPasswordText() {
        return !StringUtils.isEmpty(getString("forgotPasswordText"));
    }

    public String getForgotPasswordText() {
        return getString("forgotPasswordText");
    }

    public String getForgotPasswordUrl() {
        return getString("forgotPasswordUrl");
    }

    public String getLoginUrl() {
        return getString("loginUrl");
    }

    public String getLogoutDescription() {
        return getString("descriptionLogout");
    }

    /**
     * Returns an empty list when fields is missing, stringifies to empty, or is not a JSONArray.
     */
    public List<LoginField> getFields() {
        List<LoginField> loginFields = new ArrayList<>();
        Object fieldsValue = getValue("fields");
        if (fieldsValue != null && !StringUtils.isEmpty(fieldsValue.toString())) {
            if (fieldsValue instanceof JSONArray) {
                JSONArray fields = (JSONArray) fieldsValue;
                for (int i = 0; i < fields.length(); i++) {
                    try {
                        // Each element is copied by re-parsing its string form, then handed to a
                        // new LoginField as a string. If an element is not an object, a
                        // JSONException is printed and only that element is skipped: an array of
                        // three with a number in the middle gives a list of two.
                        JSONObject json = new JSONObject(fields.getJSONObject(i).toString());
                        loginFields.add(new LoginField().setData(json.toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return loginFields;
    }

}
