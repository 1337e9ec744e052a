/*
 * Builds the Play Store details URL for the running app from the application context's package
 * name.
 */
package com.ralsavia.paperlitcore;

import android.content.Context;

public final class PlayStoreLinks {
    public final String buildPlayStoreUrl(Context context) {
        Context applicationContext = context.getApplicationContext();
        return "http://play.google.com/store/apps/details?id=" + applicationContext.getPackageName();
    }
}
