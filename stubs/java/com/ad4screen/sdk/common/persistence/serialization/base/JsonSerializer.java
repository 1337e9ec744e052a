// Stand-in for the Accengage SDK serializer base (com.ad4screen.sdk.common.persistence.serialization.base.JsonSerializer),
// which is not available.
package com.ad4screen.sdk.common.persistence.serialization.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonSerializer<T> {

    public abstract JSONObject serialize(T t) throws JSONException;
}
