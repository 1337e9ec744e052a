/*
 * Request that is itself a JSON object: callers fill its body with the JsonDataObject setters, and
 * execute posts toString() of this object to the URL and parses the reply envelope. The payload
 * goes into the separate result object, or into this object itself when the two-argument
 * constructor is used.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.cache.HttpConnectionFactory;

import java.io.IOException;

class JsonApiRequest extends JsonDataObject<JsonApiRequest> implements ApiRequest {

    private JsonDataObject result;
    private String url;
    private HttpConnectionFactory options;

    public JsonApiRequest(JsonDataObject result, String url, HttpConnectionFactory options) {
        this.result = result;
        this.url = url;
        this.options = options;
        // Starts as an empty JSON object so values can be put before execute.
        setData("{}");
    }

    public JsonApiRequest(String url, HttpConnectionFactory options) {
        this.result = this;
        this.url = url;
        this.options = options;
        setData("{}");
    }

    @Override
    public JsonDataObject execute() throws ApiException, IOException {
        String jsonResult = new HttpClient().postString(url, toString(), options);
        return ApiResponse.parse(result, jsonResult);
    }

    @Override
    public void normalizeUrl() {
        url = ParamsReplacer.replace(url);
    }

    @Override
    public String getUrl() {
        return url;
    }
}
