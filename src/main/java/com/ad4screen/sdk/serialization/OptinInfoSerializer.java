/*
 * Writes an OptinInfo as a JSON object with a type tag and a nested payload holding the date, the
 * two opt-in flags and the source. Each field is written only when it is not null.
 */
package com.ad4screen.sdk.serialization;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;
import com.ad4screen.sdk.service.internal.tracking.OptinInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @exclude
 */
public class OptinInfoSerializer extends JsonSerializer<OptinInfo>
{
    @Override
    public JSONObject serialize(OptinInfo t) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();

        if (t.getDate() != null)
        {
            data.put("date", t.getDate());
        }

        // The flags are compared with null, so an unset flag is left out instead of being written
        // as false, and OptinInfoDeserializer then skips it through has.
        if (t.getOptinData() != null)
        {
            data.put("optinData", t.getOptinData());
        }

        if (t.getOptinGeoloc() != null)
        {
            data.put("optinGeoloc", t.getOptinGeoloc());
        }

        if (t.getSource() != null)
        {
            data.put("source", t.getSource());
        }

        jsonObject.put("type", "com.ad4screen.sdk.service.modules.tracking.OptinInfo");
        jsonObject.put("com.ad4screen.sdk.service.modules.tracking.OptinInfo", data);

        return jsonObject;
    }
}
