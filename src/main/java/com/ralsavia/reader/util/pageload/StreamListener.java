/*
 * Callback given a loaded input stream and the file path it came from.
 */
package com.ralsavia.reader.util.pageload;

import java.io.InputStream;

public interface StreamListener {
    void onStreamLoaded(InputStream stream, String filePath);
}
