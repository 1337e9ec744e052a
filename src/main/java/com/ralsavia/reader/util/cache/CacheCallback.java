/*
 * Abstract base of empty hooks for cache and download outcomes, so a listener overrides only the
 * events it handles. Nothing here fixes which hooks fire, or in what order.
 */
package com.ralsavia.reader.util.cache;

import android.graphics.Bitmap;

import com.ralsavia.reader.model.issue.PPIssue;

import java.io.File;

/**
 * Callback for cache and download events; every method has an empty default implementation.
 */
abstract public class CacheCallback {

    /**
     * Both counts are passed as given, with no scaling or bounds check.
     */
    public void onProgress(int fileProgress, int totalSize) {}

    public void onIssueReady(PPIssue issue) {}
    public void onError(Exception exception) {}
    public void onBitmap(String imageUrl, Bitmap bitmap) {}
    public void onFile(String url, File file) {}
    public void onFailure(String url, Exception ex) {}

    public void onSuccess(String url) {}
    public void onIssueComplete(PPIssue issue) {}
    public void onException(Exception ex) {}
    public void onUrlError(String url, Exception ex) {}
}
