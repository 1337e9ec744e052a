/*
 * Rebuilds an Intent from the JSON written by IntentSerializer. The intent URI is parsed back into
 * an Intent, and the separately stored extras are restored through BundleDeserializer and added to
 * it.
 */
package com.ad4screen.sdk.serialization;

import android.content.Intent;

import com.ad4screen.sdk.Log;
import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentDeserializer extends JsonDeserializer
{
    @Override
    public Intent deserialize(String jsonString) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString).getJSONObject("android.content.Intent");
        Intent intent = null;

        // Only a URI syntax error is caught, and it turns into a null result; a JSONException from
        // the extras still propagates to the caller.
        try
        {
            intent = Intent.parseUri(jsonObject.getString("uri"), Intent.URI_INTENT_SCHEME);
            intent.putExtras(new BundleDeserializer().deserialize(jsonObject.getString("extras")));
        }
        catch (URISyntaxException e)
        {
            // Return null intent in this case
            Log.internal("IntentDeserializer|URI is invalid", e);
        }

        return intent;
    }

    public String getTypeName()
    {
        return "android.content.Intent";
    }
}
