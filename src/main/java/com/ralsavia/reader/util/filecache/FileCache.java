/*
 * Registration point for listeners notified when cached files are ready.
 */
package com.ralsavia.reader.util.filecache;

public interface FileCache {

    void addListener(final CacheListener listener);

    void removeListener(final CacheListener listener);
}
