/*
 * Carries one progress snapshot. CacheDownloader posts it through PPApplication.postOnMainThread,
 * and run passes the byte counts to the callback's onProgress.
 */
package com.ralsavia.reader.util.cache;

final class ProgressRunnable implements Runnable {
    final CacheCallback callback;
    final int downloaded;
    final int total;

    @Override
    public final void run() {
        callback.onProgress(downloaded, total);
    }

    ProgressRunnable(CacheCallback callback, int downloaded, int total) {
        this.callback = callback;
        this.downloaded = downloaded;
        this.total = total;
    }
}
