/*
 * Turns the billing JSON string into the fields of a ReaderState that the caller passes in and
 * gets back. parseBilling clears the state first, then copies the top-level flags and sync time.
 * It fills three maps through helpers that each walk the keys of one nested object. A string that
 * is not valid JSON leaves the state as reset left it.
 */
package com.ralsavia.paperlitcore.service;

import com.ralsavia.paperlitcore.model.Banner;
import com.ralsavia.paperlitcore.model.ReaderState;
import com.ralsavia.paperlitcore.model.Sentinel;
import com.ralsavia.paperlitcore.model.Tag;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingJsonParser {

    public ReaderState parseBilling(ReaderState billingInformation, String json) {
        // Reset comes first so that any key missing from the JSON leaves its field at the reset
        // value instead of a value from an earlier parse.
        billingInformation.reset();
        try {
            // Only this constructor can throw JSONException here, since the has and opt calls
            // return defaults instead of throwing.
            final JSONObject jsonObject = new JSONObject(json);

            if (jsonObject.has("refreshedOn")) {
                billingInformation.setLastSync(jsonObject.optString("refreshedOn", "01-01-1970 00:00:00"));
            }
            if (jsonObject.has("isWhitelisted")) {
                billingInformation.setFlagFirst(jsonObject.optBoolean("isWhitelisted", false));
            }
            if (jsonObject.has("hasActiveDigital")) {
                billingInformation.setFlagSecond(jsonObject.optBoolean("hasActiveDigital", false));
            }
            if (jsonObject.has("unlockedPublications")) {
                billingInformation.setSentinels(parseUnlockedPublications(jsonObject.optJSONObject("unlockedPublications")));
            }
            if (jsonObject.has("billedIssues")) {
                billingInformation.setBanners(parseBilledIssues(jsonObject.optJSONObject("billedIssues")));
            }
            if (jsonObject.has("activeSubscriptions")) {
                billingInformation.setTags(parseActiveSubscriptions(jsonObject.optJSONObject("activeSubscriptions")));
            }

        } catch (JSONException ignored) { }

        return billingInformation;
    }

    private HashMap<String, Banner> parseBilledIssues(JSONObject billedIssues) {
        HashMap<String, Banner> entries = new HashMap<>();
        if (billedIssues != null) {
            Iterator<String> iterator = billedIssues.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                JSONObject s = billedIssues.optJSONObject(name);
                Assertions.assertNotNullWithMessage(s, "BilledIssue not should be a null item");
                // Values that are not objects give null from optJSONObject and are skipped here.
                if (s != null) {
                    // optInt yields 0 when reason is absent or not numeric; for example
                    // {"a":{"reason":2},"b":{}} stores only a, with priority 2.
                    int reason = s.optInt("reason");
                    if (reason > 0) { // only positive reasons are stored
                        entries.put(name, new Banner.Builder()
                                .withLabel(name)
                                .withPriority(reason)
                                .build());
                    }
                }

            }
        }
        return entries;
    }

    private HashMap<String, Tag> parseActiveSubscriptions(JSONObject activeSubscriptions) {
        final HashMap<String, Tag> entries = new HashMap<>();

        if (activeSubscriptions != null) {
            Iterator<String> iterator = activeSubscriptions.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                JSONObject s = activeSubscriptions.optJSONObject(name);
                Assertions.assertNotNull(s);
                if (s != null) {
                    // A missing expirationDate gives an empty string, so the Tag is still stored
                    // under its key.
                    String expirationDate = s.optString("expirationDate");
                    entries.put(name, new Tag.Builder().withKey(name).withValue(expirationDate).build());
                }
            }
        }
        return entries;
    }
    
    private HashMap<String, Sentinel> parseUnlockedPublications(JSONObject unlockedPubs) {
        HashMap<String, Sentinel> entries = new HashMap<>();
        
        if (unlockedPubs != null) {
            Iterator<String> iterator = unlockedPubs.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                JSONObject s = unlockedPubs.optJSONObject(name);
                // Each key maps to a Sentinel built with no fields, so only the set of unlocked
                // keys carries information.
                entries.put(name, new Sentinel.Builder().build());
            }
        }

        return entries;
    }
    
}
