/*
 * Callback that hands a resolved path string back to its caller.
 */
package com.ralsavia.reader.util.filecache;

public interface PathCallback {
    void onResult(String path);
}
