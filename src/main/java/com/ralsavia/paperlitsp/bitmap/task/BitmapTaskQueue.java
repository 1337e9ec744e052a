/*
 * Runs bitmap loaders one after another on a single worker thread, starting that thread when it is
 * not alive before each post.
 */
package com.ralsavia.paperlitsp.bitmap.task;

import com.ralsavia.reader.concurrent.executor.WorkerThread;

public class BitmapTaskQueue {

    private WorkerThread executor;

    public BitmapTaskQueue(WorkerThread executor) {
        this.executor = executor;
    }

    public void enqueue(BitmapLoader task) {
        if (!executor.isAlive()) {
            // The worker is started and its handler set up before the first post, so the post has
            // a live handler to go to.
            executor.startIfNeeded()
                    .initHandler();
        }
        executor.post(task);
    }
}
