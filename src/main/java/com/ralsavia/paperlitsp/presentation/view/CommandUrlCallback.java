package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.internal.utils.JsonCallback;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link NavigationHandler.FragmentCallback} implementation that hands a JSON object holding
 * the command url to the given callback.
 */
public class CommandUrlCallback implements NavigationHandler.FragmentCallback {

    private final String commandUrl;

    /**
     * Creates the callback.
     *
     * @param commandUrl the command url this callback is related to
     */
    public CommandUrlCallback(String commandUrl) {
        this.commandUrl = commandUrl;
    }

    /**
     * Called when a fragment is found.
     *
     * @param callback the callback that receives the result
     */
    @Override
    public void onFragmentFound(JsonCallback callback) {
        JSONObject object = new JSONObject();
        try {
            object.put("command_url", commandUrl);
            if (callback != null) {
                callback.onResult(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
