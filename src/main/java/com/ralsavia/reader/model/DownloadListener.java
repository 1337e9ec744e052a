package com.ralsavia.reader.model;

/**
 * Callback to track download progress.
 */
public interface DownloadListener {
    void onProgress(int percent, int value);
    void onTaskFinished(PartDownloadTask task);
}
