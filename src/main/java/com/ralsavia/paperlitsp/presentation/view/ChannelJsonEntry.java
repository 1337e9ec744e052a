/*
 * Holds a channel id and title and, when a fragment lookup reports a match, hands them to a JSON
 * callback as one object.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.internal.utils.JsonCallback;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelJsonEntry implements NavigationHandler.FragmentCallback {
    private final int channelId;
    private final String channelTitle;

    public ChannelJsonEntry(int i, String str) {
        this.channelId = i;
        this.channelTitle = str;
    }

    @Override // com.ralsavia.paperlitsp.internal.utils.NavigationHandler.FragmentCallback
    public void onFragmentFound(JsonCallback jsonCallback) {
        // A new object is built on every call, so each callback gets its own instance.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("channelId", this.channelId);
            // Android's JSONObject removes the key when the value is null, so a null title yields
            // an object holding only channelId.
            jSONObject.put("channelTitle", this.channelTitle);
            // A null callback turns the call into a no-op after the object is built.
            if (jsonCallback != null) {
                jsonCallback.onResult(jSONObject);
            }
        } catch (JSONException e) {
            // On failure the trace is printed and the callback is not called.
            e.printStackTrace();
        }
    }
}
