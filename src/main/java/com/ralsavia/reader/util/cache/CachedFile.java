/*
 * A cached file carrying its headers: usable when it exists and is non-empty or a directory, stale
 * when unusable or maxAge seconds old or more.
 */
package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.model.http.CacheHeaders;

import java.io.File;

public final class CachedFile extends File {

  private final CacheHeaders headers;

  public CachedFile(File parent, String child, CacheHeaders headers) {
    super(parent, child);
    this.headers = headers;
  }

  public final CacheHeaders getHeaders() {
    return headers;
  }

  private boolean isYoungerThan(int maxAge) {
    long lastModified = this.lastModified();
    // Whole seconds, truncated: modified 3.5 s ago with maxAge 3 gives 3, which is not younger.
    long duration = (System.currentTimeMillis() - lastModified) / 1000;
    return duration < maxAge;
  }

  public final boolean isValid() {
    boolean fileExists = this.exists();
    boolean hasSizeGreaterThanZero = this.length() > 0;
    boolean hasSubDirectories = this.isDirectory();
    return fileExists && (hasSizeGreaterThanZero || hasSubDirectories);
  }

  public final boolean isStale(int maxAge) {
    return !isValid() || !isYoungerThan(maxAge);
  }
}
