package com.ralsavia.reader.concurrent.executor;

/**
 * Runs commands off the main thread.
 */
public interface TaskExecutor {

    void execute(Runnable command);
}
