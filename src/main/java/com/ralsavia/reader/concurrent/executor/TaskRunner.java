package com.ralsavia.reader.concurrent.executor;

/**
 * Runs a command on a given thread, as the implementation decides (the main thread for
 * {@link com.ralsavia.reader.media.MainThreadExecutor}).
 */
public interface TaskRunner {

    void enqueue(Runnable command);
}
