/*
 * Reads a JSON response and keeps the billingToken string of the first entry in its items array.
 * setData is routed through parse, so either entry point fills the token after the base class has
 * taken the JSON.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing details holding the billing token of the first item
 */
public class BillingInfo extends JsonDataObject {

    private String billingToken;

    @Override
    public BillingInfo setData(String json){
        return this.parse(json);
    }

    public BillingInfo parse(String json){
        BillingInfo info = (BillingInfo) super.setData(json);
        JSONArray items = (JSONArray) info.getValue("items");
        // With an empty items array the token stays null, and a missing key in the first item
        // gives optString's default rather than an exception.
        if (items.length() > 0) {
            try {
                setBillingToken(((JSONObject) items.get(0)).optString("billingToken"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private void setBillingToken(String billingToken) {
        this.billingToken = billingToken;
    }

    public String getBillingToken() {
        return billingToken;
    }
}
