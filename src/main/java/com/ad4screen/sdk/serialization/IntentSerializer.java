/*
 * Stores an Intent as a JSON object wrapped under the Intent class name with a matching type tag,
 * for IntentDeserializer. The URI form (URI_INTENT_SCHEME) goes under "uri", and the extras,
 * serialized through ObjectSerializer, go under "extras".
 */
package com.ad4screen.sdk.serialization;

import android.content.Intent;

import com.ad4screen.sdk.common.persistence.ObjectSerializer;
import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentSerializer extends JsonSerializer<Intent>
{
    @Override
    public JSONObject serialize(Intent t) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();

        data.put("uri", t.toUri(Intent.URI_INTENT_SCHEME));
        data.put("extras", new ObjectSerializer().serialize(t.getExtras()));

        jsonObject.put("type", "android.content.Intent");
        jsonObject.put("android.content.Intent", data);

        return jsonObject;
    }
}
