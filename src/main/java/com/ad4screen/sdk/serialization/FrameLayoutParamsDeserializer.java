/*
 * Rebuilds FrameLayout.LayoutParams from the fields FrameLayoutParamsSerializer writes. Size and
 * gravity go through the constructor, then the four margins are set, then on API 17 and above the
 * layout direction and the start and end margins.
 */
package com.ad4screen.sdk.serialization;

import android.os.Build;
import android.widget.FrameLayout;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deserialize a FrameLayout.LayoutParams
 * 
 * @exclude
 */
public class FrameLayoutParamsDeserializer extends JsonDeserializer
{
    @Override
    public FrameLayout.LayoutParams deserialize(String jsonString) throws JSONException
    {
        JSONObject data = new JSONObject(jsonString).getJSONObject("android.widget.FrameLayout.LayoutParameters");

        FrameLayout.LayoutParams result = new FrameLayout.LayoutParams(data.getInt("width"), data.getInt("height"), data.getInt("gravity"));
        result.setMargins(data.getInt("left"), data.getInt("top"), data.getInt("right"), data.getInt("bottom"));

        // Direction and start/end margins exist only from API 17, so on those devices the keys
        // must be present: getInt throws JSONException when one is missing.
        if(Build.VERSION.SDK_INT >= 17)
        {
            result.setLayoutDirection(data.getInt("direction"));
            result.setMarginEnd(data.getInt("end"));
            result.setMarginStart(data.getInt("start"));
        }

        return result;
    }

    public String getTypeName()
    {
        return "android.widget.FrameLayout.LayoutParameters";
    }
}
