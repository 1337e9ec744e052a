/*
 * Builds lists of ToolbarCommand objects from JSON arrays held in a JsonDataObject, one command
 * per array entry. The bottom-toolbar variant also rewrites two special commands: it disables them
 * based on AppConfiguration billing checks and replaces their titles with localized strings from
 * the Android Context. On a JSON or cast error, both methods log it and return whatever commands
 * they collected up to that point, without throwing.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ToolbarCommandFactory {

    public static List<ToolbarCommand> getToolbarCommands(JsonDataObject jsonDataObject) {
        List<ToolbarCommand> commandsList = new ArrayList<>();

        try {
            // A missing or non-array "toolbarCommands" throws JSONException, which leads to an
            // empty list.
            JSONArray itemsArray = jsonDataObject.getJson().getJSONArray("toolbarCommands");
            for (int i=0; i < itemsArray.length(); i++) {
                String objectString = itemsArray.getJSONObject(i).toString();
                commandsList.add(new ToolbarCommand().setData(objectString));
            }
        } catch (JSONException  | ClassCastException e) {
            e.printStackTrace();
        }

        return commandsList;
    }

    public static List<ToolbarCommand> getBottomToolbarCommands(Context context,
                                                                AppConfiguration appConfiguration,
                                                                JsonDataObject jsonDataObject) {
        List<ToolbarCommand> commandsList = new ArrayList<>();

        try {
            JSONArray itemsArray = jsonDataObject.getJson().getJSONArray("bottomToolbarCommands");
            for (int i=0; i < itemsArray.length(); i++) {
                String objectString = itemsArray.getJSONObject(i).toString();

                ToolbarCommand command = new ToolbarCommand().setData(objectString);
                // The URL comparisons ignore case.
                if (command.getUrl().equalsIgnoreCase("ralsavia://opensso")) {
                    if (!appConfiguration.isBillingFallbackEnabled()) {
                        command.putValue("isEnabled", false);
                    }

                    // The title is replaced whether or not the command stays enabled.
                    int loginLabelResId = new ThemeResourceResolver().loginLabel(context);
                    command.putValue("title", context.getString(loginLabelResId));
                }  else if(command.getUrl().equalsIgnoreCase("ralsavia://opensubscriptions")){
                    if (!appConfiguration.isBillingOrFallback()) {
                        command.putValue("isEnabled", false);
                    }

                    String subscriptionsTitle = context.getString(R.string.sp_subscriptions);
                    command.putValue("title", subscriptionsTitle);
                }
                commandsList.add(command);
            }
        } catch (JSONException  | ClassCastException e) {
            e.printStackTrace();
        }

        return commandsList;
    }
}
