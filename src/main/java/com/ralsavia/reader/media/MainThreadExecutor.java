/*
 * Runs submitted tasks on the Android main thread by posting them to a Handler bound to the main
 * looper, and exposes one shared instance that is created lazily.
 */
package com.ralsavia.reader.media;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.reader.concurrent.executor.TaskRunner;

public class MainThreadExecutor implements TaskRunner {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadExecutor() {
        // no-op
    }

    public static MainThreadExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void enqueue(Runnable command) {
        // Posted tasks run later and in the order they were posted, even when enqueue is called
        // from the main thread.
        mainHandler.post(command);
    }

    /**
     * Class initialization creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class InstanceHolder {
        private static final MainThreadExecutor INSTANCE = new MainThreadExecutor();
    }
}
