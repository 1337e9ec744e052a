// Stand-in for the Accengage SDK key/value archive (com.ad4screen.sdk.util.storage.ArchiveBase),
// which is not available: one SharedPreferences file per archive name.
package com.ad4screen.sdk.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

public abstract class ArchiveBase {

    private final SharedPreferences preferences;

    protected ArchiveBase(Context context, String archiveName) {
        this.preferences = context.getSharedPreferences(archiveName, Context.MODE_PRIVATE);
        int storedVersion = preferences.getInt("archiveVersion", 0);
        if (storedVersion != getVersion()) {
            preferences.edit().putInt("archiveVersion", getVersion()).apply();
        }
    }

    protected String getValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    protected void setValue(String key, Object value) {
        preferences.edit().putString(key, value != null ? value.toString() : null).apply();
    }

    public abstract boolean handleMessage(int what, JSONObject data);

    public abstract int getVersion();
}
