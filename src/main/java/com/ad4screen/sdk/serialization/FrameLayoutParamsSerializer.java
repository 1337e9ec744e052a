/*
 * Writes a FrameLayout.LayoutParams as a JSON object tagged with a type name. It stores size,
 * gravity and the four margins, plus layout direction and start and end margins on API 17 and
 * later.
 */
package com.ad4screen.sdk.serialization;

import android.os.Build;
import android.widget.FrameLayout;

import com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialize a FrameLayout.LayoutParams to JSON
 * 
 * @exclude
 */
public class FrameLayoutParamsSerializer extends JsonSerializer<FrameLayout.LayoutParams>
{
    @Override
    public JSONObject serialize(FrameLayout.LayoutParams t) throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();

        // Width and height are stored as raw ints, so MATCH_PARENT and WRAP_CONTENT survive as
        // their constants -1 and -2.
        data.put("width", t.width);
        data.put("height", t.height);
        data.put("gravity", t.gravity);

        data.put("bottom", t.bottomMargin);
        data.put("left", t.leftMargin);
        data.put("right", t.rightMargin);
        data.put("top", t.topMargin);

        // These getters exist only from API 17, so the guard keeps older devices from calling
        // methods they lack.
        if(Build.VERSION.SDK_INT >= 17)
        {
            data.put("direction", t.getLayoutDirection());
            data.put("end", t.getMarginEnd());
            data.put("start", t.getMarginStart());
        }

        jsonObject.put("type", "android.widget.FrameLayout.LayoutParameters");
        jsonObject.put("android.widget.FrameLayout.LayoutParameters", data);

        return jsonObject;
    }
}
