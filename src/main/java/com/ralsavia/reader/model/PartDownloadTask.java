/*
 * Fetches one part file in the background and reports progress and completion to a list of
 * listeners. It keeps an existing local file; otherwise it moves a previously downloaded directory
 * into place or downloads through ResourceCache. Failures are stored for getError rather than
 * thrown. Progress travels from the download callback through publishProgress to the UI thread and
 * is then posted to a private HandlerThread, where listeners receive it.
 */
package com.ralsavia.reader.model;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.IssueDownloader;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.DownloadRequest;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PartDownloadTask extends AsyncTask<Void, Integer, Void> {
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final String localPath;
    private final Uri sourceUri;
    private final Uri remoteUri;
    private Exception exception;
    private String filePath;
    private boolean downloaded = false;
    /**
     * Started in the constructor, so each task owns a live thread from creation until finishTask
     * quits it.
     */
    private WorkerThread worker;

    private final CacheCallback progressListener = new CacheCallback() {
        @Override
        public void onProgress(int current, int total) {
            // Percent is current/total scaled to 0–100, e.g. 512 of 2048 gives 25; the raw current
            // value travels as the second value.
            publishProgress((int) ((float) current / (float) total * 100f), current);
        }
    };

    public PartDownloadTask(Uri sourceUri, Uri remote, String local) {
        this.sourceUri = sourceUri;
        remoteUri = remote;
        localPath = local;
        worker = new WorkerThread("workerThread");
        worker.start();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return doDownload(params);
    }

    protected Void doDownload(Void... params) {
        FileHelper fHelper = new FileHelper((android.content.Context) PPApplication.getInstance());
        try {
            File local = new File(localPath);
            // An existing file counts as already downloaded. Only this branch sets downloaded, so
            // a part that is moved or fetched here reports false.
            if (!local.exists()) {

                File source = new File(IssueDownloader.getFilePath(sourceUri.toString()));
                if(source.exists() && source.isDirectory()) {
                    // A directory found at the source path is moved into the local file's parent
                    // folder instead of being downloaded again.
                    fHelper.moveFile(source, local.getParentFile());
                } else {
                    DownloadRequest requestParams = new DownloadRequest(remoteUri.toString());
                    requestParams.setCallback(progressListener);
                    requestParams.setIgnoreCache(true);
                    requestParams.setEncrypted(true);
                    requestParams.setDecrypt(true);

                    // A null result becomes an IOException so the catch below records it; filePath
                    // then stays null.
                    File file = ResourceCache.getInstance().loadFile(requestParams);
                    if (file != null) {
                        fHelper.moveFile(file, local);
                    } else {
                        throw new IOException("Error downloading part");
                    }
                }
            } else {
                downloaded = true;
            }

            filePath = local.getAbsolutePath();
        } catch (IOException e) {
            // The error is kept for getError; the task still completes and notifies listeners.
            e.printStackTrace();
            exception = e;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        finishTask(result);
    }

    protected void finishTask(Void result) {
        super.onPostExecute(result);
        notifyListenersDone();
        // Listeners are told first, then the worker is quit and cleared. Later progress calls find
        // it null and are dropped, and HandlerThread.quit discards posts still pending.
        worker.quit();
        worker = null;
    }

    public Exception getError() {
        return exception;
    }

    public String getFilePath() {
        return filePath;
    }

    public synchronized void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private synchronized void notifyListenersDone() {
        for (DownloadListener listener : listeners) {
            listener.onTaskFinished(this);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        dispatchProgress(values);
    }

    protected void dispatchProgress(Integer... values) {
        super.onProgressUpdate(values);

        // values[0] is the percent and values[1] the raw current value, in the order
        // progressListener publishes them.
        notifyProgress(values[0], values[1]);
    }

    private void notifyProgress(final int percent, final int value) {
        // Runs on the worker thread, so listeners get onProgress off the UI thread.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onProgress(percent, value);
                }
            }
        };

        if (worker != null) {
            worker.post(run);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Tasks are equal when their remote URIs match; DownloadQueue relies on this to merge
        // duplicate requests.
        return remoteUri.equals(((PartDownloadTask) o).remoteUri);
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public String getUrl() {
        return remoteUri.toString();
    }

    public List<DownloadListener> getListeners() {
        return listeners;
    }

    public void addListeners(List<DownloadListener> taskListeners) {
        listeners.addAll(taskListeners);
    }

    public class WorkerThread extends HandlerThread {
        private Handler handler;

        public WorkerThread(String name) {
            super(name);
        }

        public void post(Runnable run) {
            handler.post(run);
        }

        @Override
        protected void onLooperPrepared() {
            handler = new Handler(getLooper());
        }
    }
}
