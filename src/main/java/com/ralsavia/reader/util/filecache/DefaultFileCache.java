/*
 * Downloads files through a ResourceCache and notifies listeners when each one is available
 * locally. requestFile queues only one download per key, however many callers wait on it, and
 * collects those callers in pendingListeners. The download callback moves the file to its cache
 * path and marks the key ready. It then calls and clears the pending callers, and finally calls
 * the listeners registered for that key. addListener re-requests every key already marked ready.
 */
package com.ralsavia.reader.util.filecache;

import android.app.Application;

import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultFileCache implements FileCache {
    /**
     * Keys whose download has completed; the contains check in onFile keeps it free of duplicates.
     */
    private final List<String> readyKeys = new ArrayList<>();
    /**
     * Long-lived listeners per key, called after every completed download of that key;
     * removeListener takes a listener out of every list.
     */
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();
    private final Map<String, List<String>> relatedKeys = new HashMap<>();
    /**
     * Callers waiting on an in-flight download, per key, guarded by synchronizing on this map; a
     * non-empty list means a download is already queued.
     */
    private final Map<String, List<CacheListener>> pendingListeners = new HashMap<>();

    private final ResourceCache pathResolver;
    private final FileHelper fileMover;

    public DefaultFileCache(final ReaderHost host, final ResourceCache pathResolver) {
        this.pathResolver = pathResolver;

        this.fileMover = new FileHelper((Application) host);
    }

    @Override
    public void addListener(final CacheListener listener) {
        // Loops over a copy because reload removes entries from readyKeys during the iteration.
        final ArrayList<String> readyKeysCopy = new ArrayList<>(this.readyKeys);

        for (final String key : readyKeysCopy) {
            reload(key, listener);
        }
    }

    public void reload(final String key, final CacheListener listener) {
        // The key only becomes ready again when the new download finishes.
        this.readyKeys.remove(key);

        final List<CacheListener> listeners = this.listeners.get(key);

        // A re-download happens only if some listener is registered for the key.
        if (listeners != null && !listeners.isEmpty()) {
            requestFile(getPath(key), null);
        }
    }

    @Override
    public void removeListener(final CacheListener listener) {
        for (final Map.Entry<String, List<CacheListener>> entry : this.listeners.entrySet()) {
            entry.getValue().remove(listener);
        }
    }

    private String getPath(final String key) {
        // Maps a key to the absolute path of the cache file the ResourceCache assigns to it.
        final File f = this.pathResolver.getCachedFile(key);
        return f.getAbsolutePath();
    }

    private void requestFile(final String key, final CacheListener listener) {
        final CacheCallback callback = new CacheCallback() {
            @Override
            public void onFailure(final String url, final Exception e) {
            }

            @Override
            public void onFile(final String url, final File file) {
                final File targetFile = new File(getPath(key));

                // If the download landed elsewhere, it is copied to the cache path and the
                // original deleted; if it is already there, nothing moves.
                if (!file.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                    fileMover.copyFileFromPath(file.getAbsolutePath(), targetFile);
                    file.delete();
                }

                if (!readyKeys.contains(key)) {
                    readyKeys.add(key);
                }

                synchronized (pendingListeners) {
                    final List<CacheListener> listeners = pendingListeners.get(key);
                    final List<CacheListener> listenerClone = new CopyOnWriteArrayList<>(listeners);

                    if (!listenerClone.isEmpty()) {
                        for (final CacheListener listener : listenerClone) {
                            // reload queues requests with a null listener, so null entries are
                            // skipped.
                            if (listener != null) {
                                listener.onFileReady(key, targetFile.getAbsolutePath());
                            }
                        }

                        // Emptying the list lets the next requestFile for this key start a fresh
                        // download.
                        listeners.clear();
                    }

                    notifyListeners(key);
                }
            }
        };

        synchronized (this.pendingListeners) {
            List<CacheListener> listeners = this.pendingListeners.get(key);

            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                this.pendingListeners.put(key, listeners);
            }

            // Checked before adding, so the first caller, even a null one, triggers the download.
            final boolean isEmpty = listeners.isEmpty();

            listeners.add(listener);

            // only the first pending listener starts the download
            if (isEmpty) {
                // Only the queued URL goes through ParamsReplacer; the callback keeps using the
                // unreplaced key for paths and notifications.
                final String resolvedUrl = ParamsReplacer.replace(key);
                this.pathResolver.queueUrlDownload(resolvedUrl, 0, callback);
            }
        }
    }

    private void notifyListeners(final String key) {
        final List<CacheListener> listeners = this.listeners.get(key);

        if (listeners != null && !listeners.isEmpty()) {
            final String resolvedPath = getPath(key);

            for (final CacheListener listener : listeners) {
                listener.onFileReady(key, resolvedPath);
            }
        }
    }
}
