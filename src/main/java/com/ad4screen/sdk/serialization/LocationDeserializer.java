/*
 * Rebuilds a Location from the JSON written by LocationSerializer, creating it with the saved
 * provider and then setting latitude and longitude.
 */
package com.ad4screen.sdk.serialization;

import android.location.Location;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationDeserializer extends JsonDeserializer
{
    @Override
    public Location deserialize(String jsonString) throws JSONException
    {
        JSONObject data = new JSONObject(jsonString).getJSONObject("android.location.Location");

        // getString throws JSONException if the provider is missing, and getDouble does the same
        // if a coordinate is absent or not numeric.
        Location result = new Location(data.getString("provider"));
        result.setLatitude(data.getDouble("latitude"));
        result.setLongitude(data.getDouble("longitude"));

        return result;
    }
    
    public String getTypeName()
    {
        return "android.location.Location";
    }
}
