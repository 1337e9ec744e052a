/*
 * Writes a Location as a JSON object tagged with its class name, keeping just latitude, longitude
 * and provider in a nested payload for LocationDeserializer.
 */
package com.ad4screen.sdk.serialization;

import android.location.Location;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSerializer extends JsonSerializer<Location>
{

    @Override
    public JSONObject serialize(Location t) throws JSONException
    {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();

        data.put("latitude", t.getLatitude());
        data.put("longitude", t.getLongitude());
        // Other Location data, such as accuracy or time, is not written, so a restored Location
        // carries only these three values.
        data.put("provider", t.getProvider());

 
        json.put("type", "android.location.Location");
        json.put("android.location.Location", data);

        return json;
        
    }

}
