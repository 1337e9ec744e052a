/*
 * Receives a key and its local file path once cached.
 */
package com.ralsavia.reader.util.filecache;

public interface CacheListener {

    void onFileReady(String path, String localPath);
}
