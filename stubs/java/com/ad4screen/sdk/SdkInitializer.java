// Stand-in for the Accengage SDK initializer (com.ad4screen.sdk.SdkInitializer), which is not available.
package com.ad4screen.sdk;

import android.content.Context;

public final class SdkInitializer {

    private static SdkInitializer instance;

    private Context context;

    private SdkInitializer() {
    }

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public synchronized void initialize(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Log.debug("SdkInitializer|initialized");
        }
    }
}
