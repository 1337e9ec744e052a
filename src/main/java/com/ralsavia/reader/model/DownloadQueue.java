/*
 * Runs part downloads one at a time. enqueue builds a task and merges it with a pending task for
 * the same remote URI, then starts the head of the list if nothing is running. The queue listens
 * to each task: onTaskFinished clears the running slot, fires any one-shot finish callback, then
 * starts the next task.
 */
package com.ralsavia.reader.model;

import android.net.Uri;

import com.ralsavia.reader.util.Task;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadQueue implements DownloadListener {
    private final List<PartDownloadTask> queue = new CopyOnWriteArrayList<>();

    /**
     * The running task is removed from the list when it starts, so enqueueing the same remote URI
     * while it runs is not merged with it.
     */
    private PartDownloadTask currentTask;
    private Task finishCallback;

    public DownloadQueue() {
    }

    public PartDownloadTask enqueue(Uri source, Uri remote, String local, DownloadListener listener) {
        PartDownloadTask task = new PartDownloadTask(source, remote, local);
        task.addListener(listener);
        task.addListener(this);

        return addOrMerge(task);
    }

    private PartDownloadTask addOrMerge(PartDownloadTask task) {
        // contains and indexOf match tasks through PartDownloadTask.equals, which compares remote
        // URIs.
        if (!queue.contains(task)) {
            queue.add(task);
        } else {
            int i = queue.indexOf(task);
            PartDownloadTask existing = queue.get(i);
            existing.addListeners(task.getListeners());
            task = existing;
        }

        startNext();

        return task;
    }

    private void startNext() {
        if (queue.size() > 0 && currentTask == null) {
            currentTask = queue.remove(0);
            currentTask.execute();
        }
    }

    @Override
    public void onProgress(int percent, int value) {

    }

    /**
     * Moves the task at index i and its neighbours to the front. For i = 5 it swaps 0↔5, 1↔6 and
     * 2↔4, so the task leads, followed by the one after it and then the one before it. Tasks
     * already in the first three slots stay put.
     */
    public void prioritize(PartDownloadTask unchecked) {
        int i = queue.indexOf(unchecked);
        if (i > 2) {
            Collections.swap(queue, 0, i);
            if (i + 1 < queue.size()) {
                Collections.swap(queue, 1, i + 1);
            }
            if (i - 1 > 2) {
                Collections.swap(queue, 2, i - 1);
            }
        }
    }

    @Override
    public void onTaskFinished(PartDownloadTask task) {
        currentTask = null;
        task.removeListener(this);
        if (finishCallback != null) {
            finishCallback.execute();
            finishCallback = null;
        }
        startNext();
    }

    public void clear() {
        queue.clear();
    }

    public void setFinishCallback(Task callback) {
        // Pending tasks are dropped, so the callback fires once, after the running task ends.
        clear();
        finishCallback = callback;
    }
}
