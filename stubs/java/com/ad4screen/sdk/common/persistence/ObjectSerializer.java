// Stand-in for the Accengage SDK object serializer (com.ad4screen.sdk.common.persistence.ObjectSerializer),
// which is not available: picks the serializer of the project's serialization package by the object's type, for
// the types the project hands it (Persistable keys and values, an intent's extras Bundle, the archive's HashMap).
package com.ad4screen.sdk.common.persistence;

import android.os.Bundle;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.serialization.BundleSerializer;
import com.ad4screen.sdk.serialization.HashMapSerializer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ObjectSerializer {

    /**
     * @return the JSON form of the object, or null when its type can't be serialized
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public JSONObject serialize(Object object) {
        try {
            if (object instanceof Persistable) {
                return ((Persistable) object).toJSON();
            } else if (object instanceof Bundle) {
                return new BundleSerializer().serialize((Bundle) object);
            } else if (object instanceof HashMap) {
                return new HashMapSerializer().serialize((HashMap) object);
            }
        } catch (JSONException e) {
            Log.internal("ObjectSerializer|serialization failed", e);
        }
        return null;
    }
}
