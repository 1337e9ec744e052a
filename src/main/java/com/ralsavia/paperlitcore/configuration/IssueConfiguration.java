package com.ralsavia.paperlitcore.configuration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.JsonDataObject;

public class IssueConfiguration extends JsonDataObject {

    private ArrayList<String> templates = new ArrayList<>();

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public IssueConfiguration parse(String data) {
        IssueConfiguration issue = (IssueConfiguration) super.setData(data);
        Object value = getValue("templates");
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

    public List<String> getTemplates() {
        return templates;
    }

    public boolean isIssuePreviewEnabled() {
        Object previewEnabledValue = getValue("issuePreviewEnabled");
        if (previewEnabledValue != null && previewEnabledValue instanceof Boolean) {
            return (Boolean) previewEnabledValue;
        }
        return true;
    }

    public String getIssuesUrl() {
        return getString2("issuesUrl");
    }

    public String getPublicationsUrl() {
        return getString2("publicationsUrl");
    }

    public String getIssuesPagesUrl() {
        return getString2("issuesPagesUrl");
    }

    public String getIssueVariantPagesUrl() {
        return getString2("issueVariantPagesUrl");
    }

    public String getVariantAssetsUrl() {
        return getString2("variantAssetsUrl");
    }

    public boolean isHidesIssuePrice() {
        Object hidesIssuePriceValue = getValue("hidesIssuePrice");
        if (hidesIssuePriceValue != null && hidesIssuePriceValue instanceof Boolean) {
            return (Boolean) hidesIssuePriceValue;
        }
        return false;
    }

    public String getSearchUrl() {
        return getString2("searchUrl");
    }

    public boolean hasIssueDownloadAuthorization() {
        return hasKey("issueDownloadAuthorization") && !StringUtils.isEmpty(getString2("issueDownloadAuthorization"));
    }

    public String getIssueDownloadAuthorization() {
        return getString2("issueDownloadAuthorization");
    }
}
