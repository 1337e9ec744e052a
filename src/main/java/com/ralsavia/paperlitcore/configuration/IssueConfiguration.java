/*
 * Issue-related settings. parse stores the JSON and copies the "templates" array into a list,
 * while the other getters read URLs and flags straight from the stored data. The boolean getters
 * accept only real JSON booleans and otherwise return a default, so a string such as "false" does
 * not count.
 */
package com.ralsavia.paperlitcore.configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class IssueConfiguration extends JsonDataObject {

    /**
     * Appended to by each parse and never cleared, so parsing twice on one instance keeps the
     * earlier templates.
     */
    private ArrayList<String> templates = new ArrayList<>();

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public IssueConfiguration parse(String data) {
        IssueConfiguration issue = (IssueConfiguration) super.setData(data);
        Object value = getValue("templates");
        // Anything other than a non-empty array leaves the list empty.
        if (value != null && !StringUtils.isEmpty(value.toString()) && value instanceof JSONArray) {
            JSONArray templatesArray = (JSONArray) value;
            for (int i = 0; i < templatesArray.length(); i++) {
                try {
                    templates.add(templatesArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return issue;
    }

    /**
     * Returns the field itself, so changes made by a caller show up in this object.
     */
    public List<String> getTemplates() {
        return templates;
    }

    public boolean isIssuePreviewEnabled() {
        Object previewEnabledValue = getValue("issuePreviewEnabled");
        // Defaults to true when the key is missing or not a Boolean; for example, the string
        // "false" still yields true.
        if (previewEnabledValue != null && previewEnabledValue instanceof Boolean) {
            return (Boolean) previewEnabledValue;
        }
        return true;
    }

    public String getIssuesUrl() {
        return getString("issuesUrl");
    }

    public String getPublicationsUrl() {
        return getString("publicationsUrl");
    }

    public String getIssuesPagesUrl() {
        return getString("issuesPagesUrl");
    }

    public String getIssueVariantPagesUrl() {
        return getString("issueVariantPagesUrl");
    }

    public String getVariantAssetsUrl() {
        return getString("variantAssetsUrl");
    }

    public boolean isHidesIssuePrice() {
        Object hidesIssuePriceValue = getValue("hidesIssuePrice");
        if (hidesIssuePriceValue != null && hidesIssuePriceValue instanceof Boolean) {
            return (Boolean) hidesIssuePriceValue;
        }
        // Defaults to false, the opposite of the default in isIssuePreviewEnabled.
        return false;
    }

    public String getSearchUrl() {
        return getString("searchUrl");
    }

    public boolean hasIssueDownloadAuthorization() {
        // Needs both the key and a non-empty value, so an empty string counts as no authorization.
        return hasKey("issueDownloadAuthorization") && !StringUtils.isEmpty(getString("issueDownloadAuthorization"));
    }

    public String getIssueDownloadAuthorization() {
        return getString("issueDownloadAuthorization");
    }
}
