// Stand-in for Romain Guy's ViewServer (com.android.debug.hv.ViewServer, a single-file debug helper that
// lets Hierarchy Viewer inspect the windows of a debug build; not served by any registry): keeps the list of
// the app's windows and the focused one, as the readers register them in debug builds; opens no socket.
package com.android.debug.hv;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class ViewServer {

    private static final String TAG = "ViewServer";
    private static ViewServer server;

    private final List<String> windows = new ArrayList<>();
    private String focusedWindow;

    private ViewServer() {
    }

    public static synchronized ViewServer get(Context context) {
        if (server == null) {
            server = new ViewServer();
        }
        return server;
    }

    public synchronized void addWindow(Activity activity) {
        String name = nameOf(activity);
        if (!windows.contains(name)) {
            windows.add(name);
        }
        Log.d(TAG, "window added: " + name);
    }

    public synchronized void removeWindow(Activity activity) {
        String name = nameOf(activity);
        windows.remove(name);
        if (name.equals(focusedWindow)) {
            focusedWindow = null;
        }
    }

    public synchronized void setFocusedWindow(Activity activity) {
        focusedWindow = nameOf(activity);
    }

    private static String nameOf(Activity activity) {
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }
}
