/*
 * Keeps a singleton disk cache of downloaded resources and issue page images under the app's
 * internal files directory, naming entries by MD5 hashes of URLs or page keys. Synchronous loads
 * go through loadFile, which reads the stored .ppfileinfo headers, checks staleness, then either
 * revalidates with a conditional request or downloads again, unzipping supported archives.
 * Asynchronous URL loads run on a five-thread pool and share one callback list per URL, so a
 * repeat request for a pending URL only adds its callback. Page requests are served from the issue
 * folder, rendered locally through PdfCache, or pushed onto a stack drained by one worker thread
 * that downloads the bitmap, stores it as PNG and notifies on the main thread.
 */
package com.ralsavia.reader.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.facebook.stetho.urlconnection.StethoURLConnectionManager;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.storage.StorageManager;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.http.CacheHeaders;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.issue.IssueFeedParser;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.media.MainThreadExecutor;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.util.pageload.PdfCache;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The pool and the page worker call into the same instance, so cacheDir and the callback map are
 * reached from several threads.
 */
public class ResourceCache {

    private final Context context;
    private final FileHelper fileManager;
    /**
     * Recomputed as <filesDir>/cache/ on each getInstance call; hashed entries, .ppfileinfo
     * metadata, unzipped/ folders and per-issue page folders all live under it.
     */
    private File cacheDir;

    /**
     * Read by getFilesDirectory to choose between external storage and the internal files
     * directory.
     */
    StorageManager storage;

    @SuppressWarnings("unused")
    IssueTask issueTask;

    //default timeout of 1 hour
    private final int cacheTimeout = 60 * 60;
    private final int maxThreads = 5;
    /**
     * Shared by DownloadTask jobs and requestPage jobs; the cast gives access to getActiveCount,
     * which is used in the debug log.
     */
    private final ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(maxThreads);
    /**
     * Used last-in first-out, so the most recently requested page is downloaded first; its own
     * monitor is what the worker waits on and enqueueRequest notifies.
     */
    private final Stack<PageDownloadRequest> requestQueue = new Stack<>();
    /**
     * A key's presence means a DownloadTask for that URL is queued or running; its list collects
     * every callback to run when that task ends.
     */
    private final Map<String, List<CacheCallback>> callbacks = Collections.synchronizedMap(new HashMap<String, List<CacheCallback>>());
    /**
     * Sole consumer of requestQueue, created lazily by startWorker and set back to null when its
     * loop exits.
     */
    private Thread workerThread;
    private static volatile ResourceCache instance;

    /**
     * The cache directory is created here so every path method can rely on it.
     */
    protected ResourceCache(Context context) {
        this.context = context;
        this.fileManager = new FileHelper(context);

        checkCacheDirectory();
    }

    /**
     * Precondition: the singleton must already exist, set through getInstance(Context) or a
     * subclass; the directory is recreated if it was removed.
     */
    public static ResourceCache getInstance() {
        instance.checkCacheDirectory();
        return instance;
    }

    /**
     * The first context passed builds the instance; later calls ignore their context argument.
     */
    public static ResourceCache getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceCache(context);
        }

        instance.checkCacheDirectory();
        return instance;
    }

    /**
     * Uses the application object as the context.
     */
    protected ResourceCache() {
        this((Context) PPApplication.getInstance());
    }

    /**
     * Runs on every getInstance call, so a cache folder deleted at runtime is recreated on the
     * next lookup.
     */
    private void checkCacheDirectory() {
        cacheDir = new File(context.getFilesDir() + "/cache/");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        Assertions.assertNotNullWithMessage(cacheDir, "PPCache.checkCacheDirectory - An error occurs creating the cache directory");
    }

    /**
     * Because the choice depends on current permissions, paths from getIssueFilesPath and
     * getModelPath can point to a different root after permissions change.
     */
    private File getFilesDirectory() {
        File filesDir;
        if (storage.hasStoragePermissions(context)) {
            // We have the READ and WRITE permission to the external storage
            filesDir = storage.getExternalDir(true);
        } else {
            filesDir = context.getFilesDir();
        }

        Assertions.assertNotNullWithMessage(filesDir, "PPCache.checkCacheDirectory - An error occurs creating the files directory");
        return filesDir;
    }

    /**
     * Metodo di comodo per ottenere il percorso della risorsa nella cache.
     *
     * @param url l'url del file
     */
    public File getCachedFile(String url) {
        return getFile(url, getFileInfo(url));
    }

    /**
     * Returns the file for the url inside the issue's cache directory.
     */
    public File getIssueFile(String url, PPIssue issue) {
        // Unlike getFile, the name has no timestamp part: it is the MD5 of the url or page key
        // inside the publication/gallery folder.
        return new File(getIssueCachePath(issue), RalsaviaUtilities.md5Hash(url));
    }

    File getCacheDir() {
        return cacheDir;
    }

    public String getIssueCachePath(PPIssue issue) {
        String publicationId = issue.getPublicationId();
        String galleryId = issue.getGalleryId();

        // Example: publication p1 and gallery g2 give <filesDir>/cache/p1/g2/ with a trailing
        // slash, so callers append a hash directly.
        return cacheDir + "/" + publicationId + "/" + galleryId + "/";
    }

    public String getIssueFilePath(PPIssue issue, String url) {
        return getIssueCachePath(issue) + RalsaviaUtilities.md5Hash(url);
    }

    public String getIssueFilePathInFiles(PPIssue issue, String url) {
        return getIssueFilesPath(issue) + RalsaviaUtilities.md5Hash(url);
    }

    public String getEncryptedFilePath(PPIssue issue, String url) {
        // The .enc suffix marks the encrypted copy of the same hashed name in the persistent files
        // directory.
        return getIssueFilesPath(issue) + RalsaviaUtilities.md5Hash(url) + ".enc";
    }

    public String getIssueFilesPath(PPIssue issue) {
        String publicationId = issue.getPublicationId();
        String galleryId = issue.getGalleryId();

        return getFilesDirectory() + "/" + publicationId + "/" + galleryId + "/";
    }

    /**
     * Same layout as getIssueFilesPath, with publication and id taken from an IssueModel.
     */
    public String getModelPath(IssueModel model) {
        String publicationId = model.getPublication();
        String galleryId = model.getId();

        return getFilesDirectory() + "/" + publicationId + "/" + galleryId + "/";
    }

    /**
     * Return cached file or if is a supported archive return the corresponding unzipped file info
     *
     * @param url file url
     */
    private CachedFile resolveFileInfo(final String url) {
        CacheHeaders headers = getFileInfo(url);

        if (RalsaviaUtilities.isSupportedArchive(url)) {
            return getUnzippedFile(url, headers);
        } else {
            return getFile(url, headers);
        }
    }

    /**
     * With no connected network the cached file is returned as resolved, even if stale or absent.
     * Online, a fresh file is returned unless ignoreCache is set; otherwise a valid file is
     * revalidated and anything the server reports as changed is downloaded again.
     */
    public File loadFile(final DownloadRequest request) throws IOException {

        final String url = request.getUrl();

        // This local hides the class field of the same name; the request's max age is what isStale
        // receives.
        final int cacheTimeout = request.getMaxAge();

        final boolean networkAvailable = isNetworkAvailable();

        CachedFile file = resolveFileInfo(url);

        final boolean fileExpired = file.isStale(cacheTimeout);

        // Example: a stale file with no network comes back unchanged; a fresh file with
        // ignoreCache true and network on still goes through isModified.
        if ((fileExpired || request.isIgnoreCache()) && networkAvailable) {
            if (file.isValid() && !isModified(request, file)) {
                // The server confirmed the copy, so the content is kept and only its modification
                // time is set to now.
                file.setLastModified(System.currentTimeMillis());
            } else {
                file = downloadFile(request, file);
            }
        }

        return file;
    }

    /**
     * For archives the returned file is the extracted folder, not the downloaded archive; other
     * URLs return what CacheDownloader produced.
     */
    private CachedFile downloadFile(final DownloadRequest request, CachedFile file) throws IOException {
        final String url = request.getUrl();

        final HttpURLConnection urlConnection = request.openConnection();

        StethoURLConnectionManager stethoURLConnectionManager = createConnectionManager(request.getUrl(), urlConnection);

        CacheDownloader cacheDownloader = new CacheDownloader();
        CachedFile downloaded = cacheDownloader.download(request, file);

        if (RalsaviaUtilities.isSupportedArchive(url)) {
            // Deletes the previous extraction, resolved from the old headers before download, so
            // it does not linger beside the new one.
            fileManager.deleteRecursively(file.getAbsolutePath());

            downloaded = saveDownloadedFile(request, downloaded);
        }

        finishConnection(stethoURLConnectionManager);

        return downloaded;
    }

    /**
     * Extracts into the folder named from the new headers' timestamp and passes the .ppfileinfo
     * file to unzipFile; yields null when unzipFile returns null, and loadFile returns that null
     * to its caller.
     */
    private CachedFile saveDownloadedFile(DownloadRequest request, CachedFile file) {
        final String url = request.getUrl();
        CacheHeaders fileInfo = file.getHeaders();

        final String unzippedPath = getUnzippedFile(url, fileInfo).getAbsolutePath();
        final File fileInfoFile = getFileInfoFile(url);
        final File unzippedFile = fileManager.unzipFile(unzippedPath, file, fileInfoFile,
                request.isEncrypted());

        if (unzippedFile != null) {
            final String parentPath = unzippedFile.getParent();
            // A file with no parent falls back to an empty path so CachedFile still gets a
            // directory.
            final File filePath = (parentPath == null) ? new File("") : new File(parentPath);
            final String name = unzippedFile.getName();

            file = new CachedFile(filePath, name, fileInfo);

            if (fileInfo != null) {
                // Aligns the extracted file's modification time with the timestamp value in its
                // headers.
                file.setLastModified(fileInfo.getTimestampValue());
            }
        } else {
            file = null;
        }

        return file;
    }

    private void finishConnection(StethoURLConnectionManager stethoURLConnectionManager)
            throws IOException {
        // With no manager this is a no-op.
        if (stethoURLConnectionManager != null) {
            stethoURLConnectionManager.postConnect();
        }
    }

    /**
     * Applies the stored cache headers to the provided connection if the provided file exists
     * and has a timestamp.
     */
    private void applyCacheHeaders(CachedFile fileInfo, HttpURLConnection connection) {
        CacheHeaders headers = fileInfo.getHeaders();
        // Conditional headers go only with an existing file that has a non-zero stored timestamp,
        // so the check for a missing file is unconditional.
        if (fileInfo.exists() && headers != null && headers.getTimestampValue() != 0) {
            headers.applyTo(connection);
        }
    }

    /**
     * Asks the server whether the resource has changed since the provided CachedFile was cached.
     *
     * @param ppFileInfo the file in question.
     * @return true if modified, false otherwise.
     */
    private boolean isModified(DownloadRequest request, CachedFile ppFileInfo) throws IOException {

        final HttpURLConnection connection = request.openConnection();
        applyCacheHeaders(ppFileInfo, connection);

        // A 304 means unchanged; any status other than 200 or 304 throws, aborting loadFile. On
        // 200 the response ETag is still compared with the stored value, so a server that ignores
        // the conditional headers but returns the same ETag counts as unchanged.
        int ret = connection.getResponseCode();
        connection.disconnect();

        if (ret == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return false;
        }
        if (ret != HttpURLConnection.HTTP_OK) {
            throw new IOException("PPCache.downloadUrlToFile" + " - " + connection.getURL() + " - http error code: " + ret);
        }

        return !isEtagMatching(ppFileInfo, connection);
    }

    private boolean isEtagMatching(CachedFile fileInfo, HttpURLConnection connection) {

        String eTagNew = getResponseEtag(connection);
        String eTapOld = getIfNoneMatchHeader(fileInfo.getHeaders());

        // An absent or empty response ETag never matches, so the file is treated as modified and
        // downloaded again.
        if (!StringUtils.isEmpty(eTagNew) && eTagNew.equals(eTapOld)) {
            return true;
        }

        return false;
    }

    private String getIfNoneMatchHeader(CacheHeaders headers) {
        // The stored headers keep the validator under the request name If-None-Match, not ETag.
        return headers != null ? headers.get("If-None-Match") : null;
    }

    private String getResponseEtag(HttpURLConnection connection) {
        return connection.getHeaderField("ETag");
    }

    /**
     * Checks to see if a network currently available.
     *
     * @return true if any network is currently connected.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as offline.
        if (connectivityManager != null) {
            NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo ni : infos) {
                if (ni.isConnected()) {
                    return true;
                }
            }
        }

        return false;
    }

    public CachedFile getUnzippedFile(String url, CacheHeaders fileInfo) {
        // fileInfo must be non-null, which getFileInfo guarantees. Example: timestamp T and url U
        // give cacheDir/unzipped/md5(T + U), so a new timestamp points to a new folder.
        return new CachedFile(cacheDir, "unzipped/" + RalsaviaUtilities.md5Hash(fileInfo.getTimestamp() + url), fileInfo);
    }

    CachedFile getFile(String url, CacheHeaders fileInfo) {
        return new CachedFile(cacheDir, RalsaviaUtilities.md5Hash(fileInfo.getTimestamp() + url), fileInfo);
    }

    public CacheHeaders getFileInfo(String url) {
        File f = getFileInfoFile(url);
        // A missing metadata file, or JSON that parses to null, yields empty headers instead of
        // null.
        CacheHeaders fileInfo = f.exists() ? CacheHeaders.fromJson(RalsaviaUtilities.readFileAsUtf8(f.getAbsolutePath())) : null;

        return fileInfo == null ? new CacheHeaders() : fileInfo;
    }

    public File getFileInfoFile(String url) {
        // This name uses only the URL hash, so it stays fixed while the data file's name changes
        // with the timestamp.
        return new File(cacheDir, RalsaviaUtilities.md5Hash(url) + ".ppfileinfo");
    }

    /**
     * Adds a file download to the loading queue; callbacks are notified on the main thread.
     *
     * @param url      file url
     * @param callback callback to notify when ends.
     */
    public void queueUrlDownload(String url, CacheCallback callback) {

        // 60 * 60 matches the one-hour default noted on cacheTimeout.
        queueUrlDownload(url, 60 * 60, callback);
    }

    /**
     * Adds a file download to the loading queue; callbacks are notified on the main thread.
     *
     * @param url      file url
     * @param timeout  max age of the cached file
     * @param callback callback to notify when ends.
     */
    public void queueUrlDownload(String url, int timeout, CacheCallback callback) {

        // Deduplicates by URL: an existing list means a task is pending and only the callback is
        // appended; otherwise a new list is registered and one task is submitted. A null callback
        // still starts a download, with an empty list.
        final List<CacheCallback> callbackList = callbacks.get(url);
        if (callbackList != null) {
            if (callback != null) {
                callbackList.add(callback);
            }
        } else {
            List<CacheCallback> newCallbackList = new ArrayList<>();
            if (callback != null) {
                newCallbackList.add(callback);
            }

            Logger.debug("Adding callback list for url [" + url
                    + "] - number of urls waiting for callback: " + callbacks.size());
            callbacks.put(url, newCallbackList);

            Logger.debug("PPCache.getCachedUrlAsync - adding new download task for url " + url
                    + "; active download threads: " + executor.getActiveCount());
            // The task loads with ignoreCache true, so even fresh files are revalidated when
            // online.
            executor.execute(new DownloadTask(url, timeout));
        }
    }

    public File fetchFile(String url) throws IOException {
        // Uses the request's own default max age and honours fresh cached copies.
        return loadFile(new DownloadRequest(url));
    }

    public File fetchFileForceRefresh(String url) throws IOException {
        DownloadRequest request = new DownloadRequest(url);
        request.setIgnoreCache(true);
        return loadFile(request);
    }

    /**
     * Always bypasses freshness and opens its connections through the given factory.
     */
    public File fetchFileWithFactory(String url, HttpConnectionFactory httpConnectionFactory) throws IOException {
        DownloadRequest request = new DownloadRequest(url, httpConnectionFactory);
        request.setIgnoreCache(true);
        return loadFile(request);
    }

    public File fetchFileWithOptions(String url, int maxAge, boolean ignoreCache) throws IOException {
        DownloadRequest request = new DownloadRequest(url);
        request.setMaxAge(maxAge);
        request.setIgnoreCache(ignoreCache);
        return loadFile(request);
    }

    public Map<String, List<String>> getResponseHeaders(String url) {

        Map<String, List<String>> responseHeaders;
        try {
            // Opens a separate connection just for the header map; any IOException gives an empty
            // map.
            responseHeaders = new com.ralsavia.reader.util.HttpConnectionFactory().openConnection(url).getHeaderFields();
        } catch (IOException ex) {
            ex.printStackTrace();
            responseHeaders = Collections.emptyMap();
        }

        return responseHeaders;
    }

    /**
     * Writes to a temp file and then renames it over the target, so the target never holds a
     * partly written PNG; if writing fails the finally block removes the temp file.
     */
    public void putBitmap(final String path, final Bitmap bitmap, PPIssue issue) throws IOException {
        long start = System.currentTimeMillis();

        (new File(getIssueCachePath(issue))).mkdirs();

        File file = getIssueFile(path, issue);

        // The random suffix keeps concurrent writers of the same key off a shared temp file.
        File tempFile = new File(String.format("%s.temp%d", file.getAbsolutePath(), (new Random()).nextInt()));
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(tempFile);
            BufferedOutputStream bfos = new BufferedOutputStream(fos, 128 * 1024);
            // PNG is lossless, so the quality value of 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bfos);

            bfos.close();
            fos.close();

            if (file.exists()) {
                file.delete();
            }

            if (!tempFile.renameTo(file)) {
                Log.e("ReaderApp", "PPCache.putBitmapIntoCache - can't rename " + tempFile.getAbsolutePath() + " to " + file.getAbsolutePath());
            }

            // Clearing the reference stops the finally block from deleting it, which also keeps
            // the temp file when the rename failed.
            tempFile = null;
            Log.v("ReaderApp", "PPCache.putBitmapIntoCache - " + path + " in " + (System.currentTimeMillis() - start) + " ms");
        } finally {
            if (tempFile != null) {
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
            }
        }
    }

    private void processPageRequest(final String publicationId, final String issueId, final String format,
                                    final int pageIndex, final int height, final int width, final CacheCallback callback, final int[] pageOrder) {
        fetchPage(publicationId, issueId, format, pageIndex, height, width, callback, pageOrder);
    }

    public void requestPage(final String publicationId, final String issueId, final String format,
                            final int pageIndex, final int height, final int width, final CacheCallback callback, final int[] pageOrder) {

        // Runs the whole lookup, including feed parsing and file checks, on the shared pool
        // instead of the caller's thread.
        executor.execute(() -> processPageRequest(publicationId, issueId, format, pageIndex, height, width, callback, pageOrder));
    }

    /**
     * Returns without any callback when the application has no issue archive.
     */
    public void fetchPage(final String publicationId, final String issueId, final String format,
                          final int pageIndex, final int height, final int width, final CacheCallback callback, final int[] pageOrder) {

        // This key becomes the hashed PNG name inside the issue folder and the key of a queued
        // download.
        String pageId = PdfCache.getInstance().buildCacheKey(publicationId, issueId, format, pageIndex, width, height, null);

        IssueFeedParser parser = new IssueFeedParser();
        parser.withSource(publicationId, issueId, pageOrder);

        PPIssue localIssue = parser.getIssue();

        File cachedFile = getIssueFile(pageId, localIssue);
        if (cachedFile != null && cachedFile.exists()) {
            // A cached PNG is reported on the main thread without touching the network.
            PPApplication.postOnMainThread(() -> notifyFile(callback, cachedFile));
        } else {

            IssueArchive appConfig = PPApplication.getInstance().getIssueArchive();
            if (appConfig == null) {
                return;
            }

            try {
                boolean local = appConfig.hasIssue(publicationId, issueId);

                // Example: on cellular with the issue stored locally, the page is rendered
                // locally; on Wi-Fi it is always downloaded, even for a local issue; with no
                // active network it is rendered.
                if (!getNetworkType().equals("wifi") && (!isNetworkAvailable() || local)) {

                    // render the page locally
                    PdfCache.getInstance().requestIssueRender(parser, pageId, width, height, pageIndex, callback);

                } else {
                    String url = buildPagesUrl(publicationId, issueId, pageIndex, width, height);

                    PageDownloadRequest newRequest = new PageDownloadRequest(url, pageId, localIssue, callback);

                    enqueueRequest(newRequest);
                }
            } catch (Exception ex) {
                // Any exception here, including from buildPagesUrl, is reported with a null path.
                callback.onFailure(null, ex);
            }
        }
    }

    private static void notifyFile(CacheCallback callback, File file) {
        final String path = file.getAbsolutePath();
        callback.onFile(path, null);
    }

    private String getNetworkType() {

        // Stays none when there is no manager or no active network; other types map to wifi,
        // cellular, ethernet or unknown.
        String info = "none";

        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeInfo;
        if (connMgr != null) {
            activeInfo = connMgr.getActiveNetworkInfo();
        } else {
            activeInfo = null;
        }

        if (activeInfo != null) {
            switch (activeInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    info = "wifi";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                    info = "cellular";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    info = "ethernet";
                    break;
                default:
                    info = "unknown";
                    break;
            }
        }

        return info;
    }

    private void enqueueRequest(PageDownloadRequest request) {
        // The worker is started before pushing so a consumer exists for the new item.
        this.startWorker();

        synchronized (requestQueue) {
            // The contains check relies on PageDownloadRequest equality, so an equal pending
            // request is not pushed twice.
            if (!requestQueue.contains(request)) {
                requestQueue.push(request);
                requestQueue.notifyAll();
            }
        }
    }

    private void startWorker() {
        // Only a thread that was never started is started; once the loop exits the field is nulled
        // and the next call builds a new thread.
        if (workerThread == null) {
            workerThread = new Thread(new RequestWorker());
            workerThread.setPriority(Thread.MAX_PRIORITY);
        }

        if (workerThread.getState() == Thread.State.NEW) {
            workerThread.start();
        }
    }

    private class RequestWorker implements Runnable {

        @Override
        public void run() {
            PageDownloadRequest request;

            while (true) {
                try {
                    // Blocks on the stack's monitor until enqueueRequest pushes and notifies.
                    if (requestQueue.isEmpty()) {
                        synchronized (requestQueue) {
                            requestQueue.wait();
                        }
                    }

                    // Rechecked because wait can return without a new element.
                    if (!requestQueue.isEmpty()) {
                        request = requestQueue.pop();

                        if (request != null) {
                            processRequest(request);
                        }
                    }

                    // Checked after each item and clears the flag; an interrupt arriving during
                    // wait surfaces as InterruptedException, which the catch below logs before
                    // looping again.
                    if (Thread.interrupted()) {
                        break;
                    }
                } catch (Exception ex) {
                    Log.e("ReaderApp", "PPPdfCache.processRequests - exception while processing ", ex);
                }
            }

            workerThread = null;
        }
    }

    /**
     * Success needs the bitmap to download, be written and exist afterwards; a null bitmap, a
     * missing file or any exception falls through to notifyError.
     */
    private void processRequest(PageDownloadRequest request) {
        final String url = request.getUrl();
        final String key = request.getKey();

        try {
            final Bitmap bitmap = (new BitmapLoader()).downloadBitmap(url);
            if (bitmap != null) {
                putBitmap(key, bitmap, request.getIssue());

                final File file = getIssueFile(key, request.getIssue());
                if (file != null && file.exists()) {
                    PPApplication.postOnMainThread(() -> notifyFileReady(request, file));
                    return;
                }
            }
        } catch (Exception ex) {
            Log.e("ReaderApp", "PPCache.processServerRequest - Exception loading Bitmap from url: " + ex);
        }

        // Notify the listener of the failure
        PPApplication.postOnMainThread(() -> notifyError(request));
    }

    private static void notifyFileReady(PageDownloadRequest request, File file) {
        CacheCallback listener = request.getListener();

        listener.onFile(file.getAbsolutePath(), null);
    }

    private static void notifyError(PageDownloadRequest request) {
        CacheCallback listener = request.getListener();

        // Failure is reported with a null path and a null exception.
        listener.onFailure(null, null);
    }

    /**
     * Example: width 800 and height 600 give width=800, & and height=600; width 800 and height 0
     * give only width=800 with no separator. The resource format receives publication, issue, page
     * index, width part, separator and height part in that order.
     */
    String buildPagesUrl(String publicationId, String issueId, int pageIndex, int width, int height) {
        String wStr = "";
        String hStr = "";
        String and = "";

        if (height > 0) {
            hStr = "height=" + Integer.toString(height);
        }

        if (height != 0 && width != 0) {
            and = "&";
        }

        if (width > 0) {
            wStr = "width=" + Integer.toString(width);
        }

        return String.format(context.getString(R.string.pages_service_url), publicationId, issueId, pageIndex, wStr, and, hStr);
    }

    private StethoURLConnectionManager createConnectionManager(String url, HttpURLConnection connection) {
        return null;
    }

    /**
     * Runs one forced-refresh load for its URL, then takes that URL's callback list out of the
     * shared map and notifies all of them together on the main thread.
     */
    private class DownloadTask implements Runnable {

        private final String url;
        private final int timeout;

        DownloadTask(String url, int timeout) {
            this.url = url;
            this.timeout = timeout;
        }

        public void run() {
            Exception exception = null;
            File file = null;

            try {
                file = fetchFileWithOptions(url, timeout, true);
            } catch (IOException | NullPointerException ex) {
                exception = ex;
                Log.e("ReaderApp", "PPCache.getCachedUrlAsync - error while loading " + url, ex);
            }

            // Notify callbacks on main thread
            if (!callbacks.isEmpty()) {
                List<CacheCallback> callbackList;

                synchronized (this) {
                    Logger.debug("Removing callback list for url [" + url
                            + "] - number of urls waiting for callback: " + callbacks.size());
                    // Removing the list also clears the URL's pending marker, so a later
                    // queueUrlDownload for it starts a new task.
                    callbackList = callbacks.remove(url);
                }

                final Exception ex = exception;
                final File fetchedFile = file;
                MainThreadExecutor.getInstance().enqueue(() -> notifyCallbacks(callbackList, ex, fetchedFile));
            }
        }

        /**
         * Each callback gets onFile only when there was no exception and a file exists; otherwise
         * onFailure with the exception, which may be null.
         */
        private void notifyCallbacks(List<CacheCallback> callbackList, Exception ex, File file) {
            if (callbackList != null) {
                for (CacheCallback c : callbackList) {
                    if (ex == null && file != null) {
                        c.onFile(url, file);
                    } else {
                        c.onFailure(url, ex);
                    }
                }
            }
        }
    }
}
