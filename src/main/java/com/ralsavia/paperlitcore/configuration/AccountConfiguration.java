/*
 * Wraps the account-login section of the configuration JSON. parse first lets the base class store
 * the raw data, then turns each object in the "forms" array into a LoginConfiguration and keys it
 * by its type in the forms map. The URL getters read straight from the stored JSON, while getForm
 * and getFormValue answer from the map, so they only see forms once parse (or setData, which
 * delegates to it) has run. Enabled state comes from the "enabledTypes" array, not from a flag.
 */
package com.ralsavia.paperlitcore.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class AccountConfiguration extends JsonDataObject {

    /**
     * Filled only by parse. A later form with the same type replaces an earlier one, because put
     * overwrites the key.
     */
    private Map<String, LoginConfiguration> forms = new HashMap<>();

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public AccountConfiguration parse(String data) {
        // The base must store the JSON first, because getValue below reads from that stored data.
        AccountConfiguration account = (AccountConfiguration) super.setData(data);
        Object value = getValue("forms");
        // Anything other than a non-empty JSONArray, such as a missing key or a plain string,
        // leaves the map untouched.
        if (value != null && !StringUtils.isEmpty(value.toString()) && value instanceof JSONArray) {
            JSONArray formsArray = (JSONArray) value;
            for (int i = 0; i < formsArray.length(); i++) {
                try {
                    JSONObject formObject = formsArray.getJSONObject(i);
                    LoginConfiguration form = new LoginConfiguration().setData(formObject.toString());
                    forms.put(form.getType(), form);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return account;
    }


    public String getSyncUrl() {
        return getString("syncUrl");
    }

    public String getLoginUrl() {
        return getString("loginUrl");
    }

    public String getLogoutUrl() {
        return getString("logoutUrl");
    }

    /**
     * Returns "" rather than null when no form with that name was parsed.
     */
    public String getFormValue(String formName) {
        String value = "";
        LoginConfiguration form = getForm(formName);
        if (form != null) {
            value = form.getLogoutDescription();
        }

        return value;
    }

    public String getTransactionsUrl() {
        return getString("transactionsUrl");
    }

    public List<String> getEnabledTypes() {
        List<String> types = new ArrayList<>();
        Object value = getValue("enabledTypes");
        if (value != null && !StringUtils.isEmpty(value.toString()) && value instanceof JSONArray) {
            JSONArray enabledTypesArray = (JSONArray) value;
            for (int i = 0; i < enabledTypesArray.length(); i++) {
                try {
                    types.add(enabledTypesArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return types;
    }

    public LoginConfiguration getForm(String formType) {
        return forms.get(formType);
    }
    
    @Override
    public boolean isEnabled() {
        // True when enabledTypes lists at least one entry; a missing key or an empty array gives
        // false.
        return getEnabledTypes().size() > 0;
    }
}
