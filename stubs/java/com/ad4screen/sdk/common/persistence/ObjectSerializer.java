// Stand-in for the Accengage SDK object serializer (com.ad4screen.sdk.common.persistence.ObjectSerializer),
// which is not available: picks the serializer of the project's serialization package by the object's type.
package com.ad4screen.sdk.common.persistence;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.serialization.ArrayListSerializer;
import com.ad4screen.sdk.serialization.BundleSerializer;
import com.ad4screen.sdk.serialization.ConcurrentHashMapSerializer;
import com.ad4screen.sdk.serialization.DeviceInformationSerializer;
import com.ad4screen.sdk.serialization.FrameLayoutParamsSerializer;
import com.ad4screen.sdk.serialization.HashMapSerializer;
import com.ad4screen.sdk.serialization.IntentSerializer;
import com.ad4screen.sdk.serialization.LocationSerializer;
import com.ad4screen.sdk.serialization.OptinInfoSerializer;
import com.ad4screen.sdk.service.internal.tracking.OptinInfo;
import com.ad4screen.sdk.service.modules.profile.DeviceInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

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
            } else if (object instanceof Intent) {
                return new IntentSerializer().serialize((Intent) object);
            } else if (object instanceof Location) {
                return new LocationSerializer().serialize((Location) object);
            } else if (object instanceof FrameLayout.LayoutParams) {
                return new FrameLayoutParamsSerializer().serialize((FrameLayout.LayoutParams) object);
            } else if (object instanceof OptinInfo) {
                return new OptinInfoSerializer().serialize((OptinInfo) object);
            } else if (object instanceof DeviceInformation) {
                return new DeviceInformationSerializer().serialize((DeviceInformation) object);
            } else if (object instanceof ConcurrentHashMap) {
                return new ConcurrentHashMapSerializer().serialize((ConcurrentHashMap) object);
            } else if (object instanceof HashMap) {
                return new HashMapSerializer().serialize((HashMap) object);
            } else if (object instanceof ArrayList) {
                return new ArrayListSerializer().serialize((ArrayList) object);
            }
        } catch (JSONException e) {
            Log.internal("ObjectSerializer|serialization failed", e);
        }
        return null;
    }
}
