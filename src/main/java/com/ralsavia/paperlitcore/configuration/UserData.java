/*
 * Keeps user state as a JSON object in the app's private SharedPreferences. The constructor loads
 * the stored string (an empty object if none), callers change it through setLastIssue, and save
 * writes the whole object back. Nothing is persisted until save is called.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.JsonDataObject;

public class UserData extends JsonDataObject<UserData> {

    /**
     * Assigned by loadUserData during construction and reused by save.
     */
    private SharedPreferences preferences;

    public UserData(Context context) {
        // Loading comes before setData because loadUserData also assigns preferences, which save
        // depends on.
        String userData = loadUserData(context);
        setData(userData);
    }

    private String loadUserData(Context context) {
        preferences = context.getSharedPreferences("Ralsavia", Context.MODE_PRIVATE);
        return preferences.getString("SPConfiguration.configurationUserData", "{}");
    }

    public Issue getLastIssue(DisplayMetrics displayMetrics, PPApplication.DisplayType displayType) {
        String lastIssueData = "{}";
        // With no stored last issue, the Issue is parsed from an empty object.
        if (hasKey("LastIssue")) {
            lastIssueData = getString("LastIssue");
        }

        return new Issue(displayMetrics, displayType).parse(lastIssueData);
    }

    public UserData setLastIssue(String publicationId, String issueId, DisplayMetrics displayMetrics, PPApplication.DisplayType displayType) {
        Issue issueState = createEmptyIssueState(displayMetrics, displayType);
        issueState.putValue("issueId", issueId);
        issueState.putValue("publicationId", publicationId);
        // Stores the Issue object itself under the key; only its two ids are filled in.
        putValue("LastIssue", issueState);
        return this;
    }

    private Issue createEmptyIssueState(DisplayMetrics displayMetrics, PPApplication.DisplayType displayType) {
        return new Issue(displayMetrics, displayType).parse("{}");
    }

    public void save() {
        // apply writes asynchronously, and the stored text is whatever toString produces for this
        // object.
        preferences.edit().putString("SPConfiguration.configurationUserData", this.toString()).apply();
    }
}
