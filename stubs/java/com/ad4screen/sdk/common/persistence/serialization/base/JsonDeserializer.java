// Stand-in for the Accengage SDK deserializer base (com.ad4screen.sdk.common.persistence.serialization.base.JsonDeserializer),
// which is not available.
package com.ad4screen.sdk.common.persistence.serialization.base;

import org.json.JSONException;

public abstract class JsonDeserializer {

    public abstract Object deserialize(String jsonString) throws JSONException;
}
