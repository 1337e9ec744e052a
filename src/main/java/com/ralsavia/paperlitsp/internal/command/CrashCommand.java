/*
 * A command whose execute throws an unchecked CrashException on every call, ending it abruptly.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

public final class CrashCommand extends BaseCommand {

    public CrashCommand(FragmentActivity activity, String action) {
        super(activity,action);
    }

    public void execute() {
        throw new CrashException("Crash command launched!");
    }
}
