/*
 * Keeps one process-wide counter, raised by onCreated and lowered by onDestroyed. The instance is
 * created lazily on first use, and getInstance ignores its context argument. All methods are
 * synchronized, so calls from several threads don't lose counts.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Context;

/**
 * Counts the splash screens alive in the process.
 */
public final class ActivityTracker {

    private static ActivityTracker instance;

    private int liveCount;

    private ActivityTracker() {
    }

    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public synchronized void onCreated() {
        liveCount++;
    }

    public synchronized void onDestroyed() {
        // An unmatched onDestroyed leaves the count at zero instead of making it negative.
        if (liveCount > 0) {
            liveCount--;
        }
    }
}
