/*
 * Downloads a URL into the resource cache. download opens the request's connection and disconnects
 * it in every case, and downloadIntoCache stamps the cached headers with the current time and gets
 * the target file. checkResponseAndDownload continues only on HTTP 200, and downloadViaTempFile
 * then streams the body into a temporary file inside the cache directory. moveTempFileToCache
 * removes the previous file, rejects an empty body and renames the temp file into place. It then
 * has saveCacheMetadata write the Last-Modified and ETag validators to the entry's info file.
 */
package com.ralsavia.reader.util.cache;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.http.CacheHeaders;
import com.ralsavia.reader.util.HttpConnectionFactory;
import com.ralsavia.reader.util.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;

public final class CacheDownloader {

    public CacheDownloader() {
    }

    // Download and save the resource in the cache folder
    public final CachedFile download(final DownloadRequest cachedUrlRequest, CachedFile cachedFile) throws IOException {
        String url = cachedUrlRequest.getUrl();
        // This connection is used here only for the disconnect in the finally block; the helpers
        // below call openConnection themselves.
        HttpURLConnection connection = cachedUrlRequest.openConnection();
        try {
            return downloadIntoCache(cachedFile, cachedUrlRequest);
        } finally {
            disconnectQuietly(connection);
            // Runs on failure too, so this line is logged even while an IOException is
            // propagating.
            Logger.debug("PPCacheFileDownloaded.downloadUrlToFile - " + url + " downloaded");
        }
    }

    private final CachedFile downloadIntoCache(CachedFile cachedFile,
                                               final DownloadRequest cachedUrlRequest) throws IOException {
        // Download content into a temporary file
        CacheHeaders cacheHeaders = ResourceCache.getInstance().getFileInfo(cachedUrlRequest.getUrl());
        cacheHeaders.setTimestamp(System.currentTimeMillis());
        CachedFile newFileInCache =
                ResourceCache.getInstance().getFile(cachedUrlRequest.getUrl(), cacheHeaders);
        checkResponseAndDownload(cachedFile, newFileInCache, cachedUrlRequest);
        // The result is the new cache entry, not the cachedFile argument; moveTempFileToCache
        // deletes that one.
        return newFileInCache;
    }

    private final void checkResponseAndDownload(CachedFile cachedFile, CachedFile newFile,
                                                final DownloadRequest cachedUrlRequest)
            throws IOException {
        int responseCode = cachedUrlRequest.openConnection().getResponseCode();
        // Any status other than 200, including 304 Not Modified, becomes an IOException, and no
        // file is touched.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            downloadViaTempFile(cachedFile, newFile, cachedUrlRequest);
        } else {
            throw new IOException("PPCacheFileDownloaded.downloadUrlToFile - "
                    + cachedUrlRequest.getUrl() +
                    " - http error code: " + responseCode);
        }
    }

    private final void downloadViaTempFile(CachedFile cachedFile, CachedFile newFile,
                                           final DownloadRequest cachedUrlRequest)
            throws IOException {
        File tempFile = null;
        try {
            // The ETag is read before the body is copied, and saveCacheMetadata later stores it as
            // the entry's If-None-Match value.
            String ifNoneMatch = cachedUrlRequest.openConnection().getHeaderField("ETag");
            ResourceCache cache = ResourceCache.getInstance();
            // Creating the temp file in the cache directory keeps it on the same filesystem as the
            // target, which File.renameTo needs in order to move it.
            tempFile = File.createTempFile("cache", ".tmp", cache.getCacheDir());
            copyResponseToFile(cachedUrlRequest, tempFile);
            moveTempFileToCache(cachedUrlRequest,
                    cachedFile,
                    newFile,
                    tempFile,
                    ifNoneMatch);
        } catch (Throwable th) {
            // On any failure the partial temp file is removed and the same throwable is rethrown.
            // tempFile is still null only if createTempFile or an earlier step failed.
            if (tempFile != null) {
                tempFile.delete();
            }
            throw th;
        }
        tempFile.delete();
    }

    private final void copyResponseToFile(DownloadRequest cachedUrlRequest,
                                          File dest) throws IOException {
        HttpConnectionFactory httpUrlConnectionUtils = new HttpConnectionFactory();
        InputStream stream = httpUrlConnectionUtils.openStream(cachedUrlRequest);
        InputStream is = new BufferedInputStream(stream);
        BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(dest));
        byte[] buf = new byte[1024];
        int len;
        int downloadSize = 0;
        long previousTime = 0;
        // getContentLength returns -1 when the server sends no length, so listeners then get -1 as
        // the total.
        int contentLength = cachedUrlRequest.openConnection().getContentLength();
        while ((len = is.read(buf, 0, buf.length)) >= 0) {
            os.write(buf, 0, len);
            downloadSize += len;
            long time = System.currentTimeMillis();
            CacheCallback listener = cachedUrlRequest.getCallback();
            if (listener != null) {
                // Progress is reported at most about once per second. Because previousTime starts
                // at 0, the first chunk always reports. For example, reads 0.2 s and 0.9 s after a
                // report are skipped, and one at 1.1 s posts.
                if (time > 1000 + previousTime) {
                    // print the progress
                    PPApplication.postOnMainThread(new ProgressRunnable(listener,
                            downloadSize,
                            contentLength));
                    // Sizes are logged in whole kilobytes by integer division, so 3,500 bytes of
                    // 10,240 shows as 3K of 10K, and an unknown length of -1 shows as 0K.
                    Logger.debug("PPCacheFileDownloaded.downloadUrlToFile - downloaded "
                            + (downloadSize / 1024)
                            + "K" +
                            " of " +
                            (contentLength / 1024)
                            + "K");
                    previousTime = time;
                }
            }
        }
        // Reached only after read returns -1 at end of stream.
        os.flush();
        os.close();
    }

    /**
     * Synchronized, so deletes, renames and metadata writes from threads that share this
     * downloader run one at a time.
     */
    private final synchronized void moveTempFileToCache(DownloadRequest cachedUrlRequest,
                                                        CachedFile cachedFile,
                                                        CachedFile newFile,
                                                        File tempFile,
                                                        String ifNoneMatch) throws IOException {
        // The caller's existing file is removed first, whatever the outcome of the checks below.
        if (cachedFile.exists()) {
            cachedFile.delete();
        }
        String urlValue = cachedUrlRequest.getUrl();
        String msg = "";
        // A zero-length body counts as failure, and the logged error includes the server's
        // Content-Length for comparison.
        if (tempFile.length() < 1L) {
            msg = "PPCacheFileDownloaded.downloadUrlToFile - " + urlValue + ", downloaded empty file";
            msg += ", contentLength: " + cachedUrlRequest.openConnection().getContentLength();
            Logger.error(msg);
            throw new IOException("PPCacheFileDownloaded.downloadUrlToFile - " + urlValue +
                    " - downloaded file is empty");
        }

        // Now rename temp file to the expected file, then save its metadata
        if (!tempFile.renameTo(newFile.getAbsoluteFile())) {
            msg = "PPCacheFileDownloaded.downloadUrlToFile - " + urlValue +
                    " - can't rename temp file to " + cachedFile.getAbsoluteFile();
            throw new IOException(msg);
        }
        // Metadata is written only after the rename succeeds.
        saveCacheMetadata(cachedUrlRequest, newFile.getHeaders(), ifNoneMatch);
    }

    /**
     * Copies this response's validators into headers, setting Last-Modified as If-Modified-Since
     * and the ETag as If-None-Match. Each value is cleared when the response lacks it, and the
     * whole headers object is then printed as text to the URL's info file.
     */
    private final void saveCacheMetadata(DownloadRequest cachedUrlRequest, CacheHeaders headers,
                                         String ifNoneMatch) throws FileNotFoundException {
        HttpURLConnection connection = cachedUrlRequest.openConnection();
        CacheHeaders cacheHeaders = headers;
        String ifModifiedSince = connection.getHeaderField("Last-Modified");
        if (!StringUtils.isEmpty(ifModifiedSince)) {
            if (cacheHeaders != null) {
                cacheHeaders.setIfModifiedSince(ifModifiedSince);
            }
        } else {
            if (cacheHeaders != null) {
                cacheHeaders.clearIfModifiedSince();
            }
        }

        if (!StringUtils.isEmpty(ifNoneMatch)) {
            if (cacheHeaders != null) {
                cacheHeaders.setIfNoneMatch(ifNoneMatch);
            }
        } else {
            if (cacheHeaders != null) {
                cacheHeaders.clearIfNoneMatch();
            }
        }

        // PrintWriter(File) throws FileNotFoundException when the info file cannot be created,
        // which is why this method declares it.
        PrintWriter infoWriter =
                new PrintWriter(ResourceCache.getInstance().getFileInfoFile(cachedUrlRequest.getUrl()));
        infoWriter.print(String.valueOf(headers));
        infoWriter.close();
    }

    private final void disconnectQuietly(HttpURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
    }
}
