/*
 * Rebuilds an OptinInfo from the JSON written by OptinInfoSerializer, starting from a new instance
 * and setting only the fields present in the payload.
 */
package com.ad4screen.sdk.serialization;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;
import com.ad4screen.sdk.service.internal.tracking.OptinInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserializer the Optin Information object.
 * 
 * @exclude
 */
public class OptinInfoDeserializer extends JsonDeserializer
{
    @Override
    public OptinInfo deserialize(String jsonString) throws JSONException
    {
        OptinInfo result = new OptinInfo();

        JSONObject data = new JSONObject(jsonString);
        data = data.getJSONObject("com.ad4screen.sdk.service.modules.tracking.OptinInfo");

        // The serializer omits null fields, so each key is checked with has first. A missing key
        // leaves whatever the new OptinInfo holds; for example, a payload with only "source" sets
        // just the source.
        if (data.has("date"))
        {
            result.setDate(data.getString("date"));
        }
        if (data.has("optinData"))
        {
            result.setOptinData(data.getBoolean("optinData"));
        }
        if (data.has("optinGeoloc"))
        {
            result.setOptinGeoloc(data.getBoolean("optinGeoloc"));
        }
        if (data.has("source"))
        {
            result.setSource(data.getString("source"));
        }

        return result;
    }
}
