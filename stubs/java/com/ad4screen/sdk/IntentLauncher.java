// Stand-in for the Accengage SDK intent launcher (com.ad4screen.sdk.IntentLauncher), which is not available.
package com.ad4screen.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public final class IntentLauncher {

    private IntentLauncher() {
    }

    /** Starts the intent from a non-activity context. */
    public static void launch(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error("IntentLauncher|no activity for " + intent);
        }
    }
}
