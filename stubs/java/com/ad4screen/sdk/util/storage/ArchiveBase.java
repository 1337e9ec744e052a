// Stand-in for the Accengage SDK key/value archive (com.ad4screen.sdk.util.storage.ArchiveBase),
// which is not available: each archive's values are one map, kept in the SharedPreferences file of the archive's
// name as the JSON the SDK's serializers make (HashMapSerializer), and read back through HashMapDeserializer.
package com.ad4screen.sdk.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.common.persistence.ObjectSerializer;
import com.ad4screen.sdk.serialization.HashMapDeserializer;

import java.util.HashMap;

import org.json.JSONException;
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
        Object value = restore().get(key);
        return value != null ? value.toString() : defaultValue;
    }

    protected void setValue(String key, Object value) {
        HashMap<String, Object> values = restore();
        values.put(key, value);
        preferences.edit().putString("archive", new ObjectSerializer().serialize(values).toString()).apply();
    }

    private HashMap<String, Object> restore() {
        String stored = preferences.getString("archive", null);
        try {
            return stored != null ? new HashMapDeserializer<String, Object>().deserialize(stored) : new HashMap<String, Object>();
        } catch (JSONException e) {
            Log.internal("ArchiveBase|unreadable archive", e);
            return new HashMap<String, Object>();
        }
    }

    public abstract boolean handleMessage(int what, JSONObject data);

    public abstract int getVersion();
}
