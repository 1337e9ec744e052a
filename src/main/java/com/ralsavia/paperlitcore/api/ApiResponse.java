/*
 * Wraps a raw API reply string as a JSON envelope and moves its payload into a result object
 * supplied by the caller. parse requires an "error" key and throws ApiException when that key is
 * missing or true. Otherwise it copies the "data" field, or "result" when "data" is absent, into
 * the result. parseFile reads a file as UTF-8 and hands the text to parse.
 */
package com.ralsavia.paperlitcore.api;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;

import java.io.File;

public class ApiResponse extends JsonDataObject<ApiResponse> {

    /**
     * Error-code strings used as ApiException detail; NO_RESPONSE_ERROR is raised by the request
     * classes when nothing comes back.
     */
    public static String UNAUTHORIZED_ERROR = "error.unauthorized";
    public static String NO_RESPONSE_ERROR = "error.noResponse";
    public static String LOGIN_CREDENTIALS_ERROR = "error.login.credentials";

    public String getData() {
        return super.getString("data");
    }

    public String getResult() {
        return super.getString("result");
    }

    public boolean isError() {
        // parse calls this only after hasKey("error") has succeeded.
        return (Boolean)super.getValue("error");
    }

    public String getErrorMessage() {
        return super.getString("errorMessage");
    }

    public String getErrorCode() {
        return super.getString("errorCode");
    }

    public static JsonDataObject parse(JsonDataObject result, String data) throws ApiException {
        Logger.debug("Received response string: " + data);

        ApiResponse response = new ApiResponse().setData(data);

        if (!response.hasKey("error")) {
            throw new ApiException("Unable to load data: ", "json not correct");
        } else if (response.isError()) {
            throw new ApiException("Unable to load data: " + response.getErrorMessage(), response.getErrorCode());
        }

        // Some responses use "data", some use "result". Handle both by checking both.
        return response.hasKey("data") ? result.setData(response.getData()) : result.setData(response.getResult());
    }

    public static JsonDataObject parseFile(JsonDataObject result, File dataFile) throws ApiException {
        String data = RalsaviaUtilities.readFileAsUtf8(dataFile.getAbsolutePath());
        return parse(result, data);
    }
}
