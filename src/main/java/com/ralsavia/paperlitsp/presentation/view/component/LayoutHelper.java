/*
 * Keeps a shared list of actions, each paired with its activity, to be run when connectivity
 * returns. The first queued action registers a connectivity receiver on the application context. A
 * broadcast that reports a usable network takes a copy of the queue, then empties it and
 * unregisters the receiver. It then posts each action to its activity's UI thread, skipping
 * activities that are finishing. So every action runs at most once, and a new action must be
 * queued again after each run.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ralsavia.reader.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the screens' reload actions once the network is available again.
 */
public final class LayoutHelper {

    /**
     * One shared instance for the whole process, created lazily under the class lock.
     */
    private static LayoutHelper instance;

    private final List<PendingAction> pending = new ArrayList<>();
    private Context receiverContext;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both checks must pass: the broadcast must not report a total loss of connectivity,
            // and HttpClient must see a usable network.
            if (!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                    && new HttpClient().isNetworkAvailable(context)) {
                runPending();
            }
        }
    };

    private LayoutHelper() {
    }

    public static synchronized LayoutHelper getInstance() {
        if (instance == null) {
            instance = new LayoutHelper();
        }
        return instance;
    }

    /**
     * Runs the action now if the network is available, else when it comes back.
     */
    public void runWhenReady(Activity activity, Runnable action) {
        // With a network the action is posted to the UI thread at once and nothing is queued.
        if (new HttpClient().isNetworkAvailable(activity)) {
            activity.runOnUiThread(action);
        } else {
            addPending(activity, action);
        }
    }

    /**
     * Runs the action the next time the network comes back.
     */
    public void register(Activity activity, Runnable action) {
        // Queues the action whether or not the network is available now; a null activity is
        // ignored.
        if (activity != null) {
            addPending(activity, action);
        }
    }

    /**
     * Runs the action when the network comes back, if it is missing now.
     */
    public void checkConnection(Activity activity, Runnable action) {
        if (activity != null && !new HttpClient().isNetworkAvailable(activity)) {
            addPending(activity, action);
        }
    }

    /**
     * unregister and release do the same thing: they drop every queued action and stop listening.
     */
    public void unregister() {
        clear();
    }

    public void release() {
        clear();
    }

    private synchronized void addPending(Activity activity, Runnable action) {
        pending.add(new PendingAction(activity, action));
        if (receiverContext == null) {
            // The application context is used so the receiver outlives any single activity; it is
            // registered only once, however many actions are queued.
            receiverContext = activity.getApplicationContext();
            receiverContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void runPending() {
        List<PendingAction> actions;
        synchronized (this) {
            // The copy is taken and the queue cleared under the lock, so actions queued while
            // these run wait for the next broadcast.
            actions = new ArrayList<>(pending);
            clear();
        }
        for (PendingAction pendingAction : actions) {
            if (!pendingAction.activity.isFinishing()) {
                pendingAction.activity.runOnUiThread(pendingAction.action);
            }
        }
    }

    private synchronized void clear() {
        pending.clear();
        if (receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            receiverContext = null;
        }
    }

    private static final class PendingAction {
        final Activity activity;
        final Runnable action;

        PendingAction(Activity activity, Runnable action) {
            this.activity = activity;
            this.action = action;
        }
    }
}
