// Stand-in for the Accengage SDK persistence contract (com.ad4screen.sdk.common.persistence.Persistable),
// which is not available: an object that writes itself as JSON.
package com.ad4screen.sdk.common.persistence;

import org.json.JSONException;
import org.json.JSONObject;

public interface Persistable {

    JSONObject toJSON() throws JSONException;
}
