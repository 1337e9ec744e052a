package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for all Commands
 */
abstract public class BaseCommand {
    protected FragmentActivity activity;
    protected String action;

    BaseCommand(FragmentActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    /**
     * Execute a command
     */
    abstract public void execute();

    // region Getters

    /**
     * Returns a map with the parameters of the deep link. The parameters has to follow the next format:
     * ralsavia://<ACTION>?<KEY_1>=<VALUE_1>&<KEY_2>=<VALUE_2>
     *
     * @return A map with the key/values.
     */
    public final Map<String, String> getQueryParams() {

        if (this.action == null) {
            return Collections.emptyMap();

        } else {
            Map<String, String> actionFieldsFromQuery = new HashMap<>();
            String[] actionParts = this.action.split("&");
            for (String actionPart : actionParts) {
                String[] actionParam = actionPart.split("=");
                if (actionParam.length == 2) {
                    actionFieldsFromQuery.put(actionParam[0], actionParam[1]);
                }
            }
            return actionFieldsFromQuery;
        }
    }

    /**
     * Returns a list with the parts of the deep link. Ex:
     * ralsavia://READ/2231/Enero2017/15 --> [, 2231, Enero2017, 15]
     *
     * @return a list with the resulting parameters
     */
    public final List<String> getPathSegments() {
        if (!this.action.contains("/")) {
            return Collections.emptyList();
        }
        return Arrays.asList(action.split("/"));
    }

    // endregion Getters

//region Waiting

    private static final String WAITING_TAG = "PPCommandWaitingTAG";

    public void showWaiting() {
        if (activity != null) {
            CommandWaitingDialog waitingDialog = new CommandWaitingDialog();
            waitingDialog.setCancelable(true);

            waitingDialog.showNow(activity.getSupportFragmentManager(), WAITING_TAG);
        }
    }

    public void hideWaiting() {
        if (activity != null) {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(WAITING_TAG);
            if (f instanceof CommandWaitingDialog) {
                ((CommandWaitingDialog) f).dismissAllowingStateLoss();
            }
        }
    }

    //endregion Waiting

    //region Errors

    /**
     * Exception that is launched when there is an error in a command.
     */
    class CommandException extends Exception {
        CommandException(String message) {
            super(message);
        }
    }

    //endregion Errors
}
