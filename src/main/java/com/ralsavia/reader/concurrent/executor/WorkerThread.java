package com.ralsavia.reader.concurrent.executor;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A single background thread with a message queue: tasks posted to it run one after another.
 */
public class WorkerThread extends HandlerThread {

    private Handler handler;

    public WorkerThread() {
        this("WorkerThread");
    }

    public WorkerThread(String name) {
        super(name);
    }

    /**
     * Starts the thread unless it was started before.
     */
    public synchronized WorkerThread startIfNeeded() {
        if (getState() == State.NEW) {
            start();
        }
        return this;
    }

    /**
     * Binds the handler to the thread's looper (waits for the thread to be ready).
     */
    public synchronized void initHandler() {
        if (handler == null) {
            handler = new Handler(getLooper());
        }
    }

    public void post(Runnable task) {
        startIfNeeded().initHandler();
        handler.post(task);
    }
}
