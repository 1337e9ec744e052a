package com.ralsavia.paperlitcore.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.logging.Logger;

public class DeviceWhitelist extends PagedResponse<DeviceWhitelist> {
    
    /**
     * Check if the device and bundle are in the whitelist
     * @param deviceId device id
     * @param bundleId bundle id
     * @return true only if the whitelist has items and one of them matches
     */
    public boolean isWhitelisted(String deviceId, String bundleId) {
        boolean isWhitelist = false;

        // "totalItems" is read as text and parsed, so a non-numeric value throws
        // NumberFormatException from this method.
        boolean hasWhitelist = Integer.parseInt(getString("totalItems")) > 0;
        if (hasWhitelist) {
            try {
                // A missing or malformed items array is logged and counts as no match.
                isWhitelist = matchesEntry(deviceId, bundleId, getJson().getJSONArray("items"));
            } catch (JSONException e) {
                Logger.warn("Exception checking for whitelist " + e.getMessage());
            }
        }

        if (hasWhitelist && isWhitelist) {
            return true;
        } else {
            return false;
        }
    }

    private boolean matchesEntry(String deviceId, String bundleId, JSONArray whitelist) throws JSONException {
        boolean matched = false;

        for(int i = 0; i < whitelist.length(); i++) {
            JSONObject whitelistItem = whitelist.getJSONObject(i);
            // deviceId and bundleId must both match the same entry. An entry lacking either key
            // throws, which ends the search with no match.
            matched = StringUtils.isEqual(deviceId, whitelistItem.getString("deviceId")) && StringUtils.isEqual(bundleId, whitelistItem.getString("bundleId"));

            if(matched) {
                break;
            }
        }

        return matched;
    }
}
