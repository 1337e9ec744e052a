/*
 * Package-private wrapper that exposes only the token URL from its JSON.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

class TokenConfiguration extends JsonDataObject<TokenConfiguration> {

    String getTokenUrl() {
        return getString("tokenUrl");
    }
}
