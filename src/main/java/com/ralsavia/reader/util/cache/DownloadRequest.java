/*
 * Holds the settings for one download: URL, maximum age, cache bypass, decrypt and encrypted
 * flags, and a callback. It opens HttpURLConnections for that URL, preferring the injected
 * HttpConnectionFactory and falling back to the util package's factory when no provider is given
 * or it returns null.
 */
package com.ralsavia.reader.util.cache;


import java.io.IOException;
import java.net.HttpURLConnection;

public final class DownloadRequest {

  private final String url;

  private final HttpConnectionFactory provider;

  private int maxAge = 60 * 60; // 1 hour in seconds

  private boolean ignoreCache;

  private CacheCallback callback;

  private boolean decrypt;

  private boolean encrypted;

  private HttpURLConnection connection;

  public DownloadRequest(String url, HttpConnectionFactory provider) {
    this.url = url;
    this.provider = provider;
  }

  public DownloadRequest(String url) {
    this(url, new DefaultHttpConnectionFactory());
  }

  public final String getUrl() {
    return url;
  }

  public final int getMaxAge() {
    return this.maxAge;
  }

  public final void setMaxAge(int maxAge) {
    this.maxAge = maxAge;
  }

  public final void setIgnoreCache(boolean ignoreCache) {
    this.ignoreCache = ignoreCache;
  }

  public final boolean isIgnoreCache() {
    return this.ignoreCache;
  }

  public final void setCallback(CacheCallback callback) {
    this.callback = callback;
  }

  public final CacheCallback getCallback() {
    return this.callback;
  }

  public final void setDecrypt(boolean decrypt) {
    this.decrypt = decrypt;
  }

  public final void setEncrypted(boolean encrypted) {
    this.encrypted = encrypted;
  }

  public final boolean isEncrypted() {
    return this.encrypted;
  }

  public final HttpURLConnection openConnection() {
    try {
      HttpURLConnection connection = this.connection;
      if (connection == null) {
        // A null provider and a provider that returns null both fall through to the fallback
        // factory below.
        connection = provider != null ? provider.getHttpUrlConnection(url) : null;
        if (connection == null) {
          connection = new com.ralsavia.reader.util.HttpConnectionFactory().openConnection(url);
        }
      }
      return connection;
    } catch (Throwable t) {
      // Checked exceptions such as IOException escape unwrapped, even though the method declares
      // none.
      throw sneakyThrow(t);
    }
  }

  public final HttpURLConnection getDecryptConnection() throws IOException {
    // Returns null unless setDecrypt(true) was called.
    if (this.decrypt) {
      return openDecryptConnection();
    }
    return null;
  }

  private HttpURLConnection openDecryptConnection() throws IOException {
    HttpURLConnection httpConnectionForDecrypt =
        provider != null ? provider.getHttpUrlConnection(url) : null;
    if (httpConnectionForDecrypt == null) {
      httpConnectionForDecrypt = new com.ralsavia.reader.util.HttpConnectionFactory().openConnection(url);
    }
    // getResponseCode sends the request, so the connection is already live when returned. Any
    // status other than 200, including other 2xx codes, becomes an IOException.
    int responseCode = httpConnectionForDecrypt.getResponseCode();

    if (responseCode != 200) {
      throw new IOException(
          "PPCacheFileDownloaded.downloadUrlToFile - " + url + " - http error code: " + responseCode);
    }
    return httpConnectionForDecrypt;
  }

  // Rethrows any exception unchecked, so openConnection() needs no throws clause.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast is erased at runtime, so no ClassCastException occurs and the original throwable is
    // thrown unchanged; the RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }

}
