/*
 * Runs submitted commands on one process-wide fixed pool of daemon threads. The pool is created
 * lazily through the holder class the first time getInstance is called.
 */
package com.ralsavia.reader.concurrent.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background {@link TaskExecutor}: a shared pool of worker threads.
 */
public class ThreadPoolTaskExecutor implements TaskExecutor {

    /**
     * Uses at least two threads even on a single-core device; for example, four cores give four
     * threads.
     */
    private static final int POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    private final ExecutorService pool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TaskExecutor-" + count.incrementAndGet());
            // Daemon threads do not keep the process's JVM alive when only they remain.
            thread.setDaemon(true);
            return thread;
        }
    });

    private ThreadPoolTaskExecutor() {
        // no-op
    }

    public static ThreadPoolTaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        // Commands beyond the pool size wait in the fixed pool's unbounded queue.
        pool.execute(command);
    }

    private static class InstanceHolder {
        private static final ThreadPoolTaskExecutor INSTANCE = new ThreadPoolTaskExecutor();
    }
}
