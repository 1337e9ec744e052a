/*
 * Contract for a URL-based request that executes to a parsed JsonDataObject and can normalize its
 * URL.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;

public interface ApiRequest {

    JsonDataObject execute() throws ApiException, IOException;

    void normalizeUrl();

    String getUrl();
}
