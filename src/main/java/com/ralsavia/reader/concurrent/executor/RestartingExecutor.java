package com.ralsavia.reader.concurrent.executor;

/**
 * Runs tasks one after another on a {@link WorkerThread}, and starts a new worker when the
 * current one has ended.
 */
public class RestartingExecutor {

    private WorkerThread worker;

    public RestartingExecutor(WorkerThread worker) {
        this.worker = worker;
    }

    public synchronized void submit(Runnable task) {
        if (worker.getState() == Thread.State.TERMINATED) {
            worker = new WorkerThread(worker.getName());
        }
        worker.post(task);
    }
}
