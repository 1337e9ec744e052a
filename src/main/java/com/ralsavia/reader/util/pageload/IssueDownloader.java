/*
 * Downloads an issue's part files on low-priority background threads and reports overall progress
 * through a notification and registered viewport listeners. beginIssue resets the first-file flag,
 * checks the size warning off-thread, and calls download, which has a FileSizeTask look up
 * multimedia sizes. onSizesLoaded stores those sizes, calls startDownload to queue a PartRequest
 * for each part file missing from fileStore and start draining, then starts a MultimediaLoadTask.
 * The drain loop takes requests from the head of the queue, fetches each through the cache, saves
 * it via fileStore and posts the request's callback to the main thread. renderBitmap moves a
 * page's part to the head of the queue. updateProgress compares the files present against expected
 * sizes and hands a finished issue to the archive.
 */
package com.ralsavia.reader.util.pageload;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.ReaderHost;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.ReaderUtilities;
import com.ralsavia.reader.util.ServiceLocator;
import com.ralsavia.reader.util.Task;
import com.ralsavia.reader.util.ViewportListener;
import com.ralsavia.reader.util.cache.DownloadRequest;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class is responsible for issue downloading and showing overall download progress
 */
public class IssueDownloader {
    /**
     * Package-private so DownloaderAccessor can assign it; used to track failed part downloads and
     * the canceled event sent from reportIssue.
     */
    AnalyticsTracker reporter;
    private final ResourceCache cache;
    private final PdfCache fileStore;
    private FileHelper storage;
    private PPIssue issue = null;
    /**
     * Synchronized list rebuilt by each startDownload; the drain loop removes from index 0, and
     * renderBitmap reinserts at index 0 to give a part priority.
     */
    public List<PartRequest> queue;
    /**
     * Requests whose download threw, consulted by renderBitmap; initQueues replaces it with an
     * empty list, so earlier failures are forgotten.
     */
    private List<PartRequest> failed;
    /**
     * Set once the first part file is ready and listeners have been reset; beginIssue clears it
     * for the next issue.
     */
    private boolean warningShown;
    private FileSizeTask sizeTask;
    private MultimediaLoadTask loadTask;
    /**
     * True while a drain loop runs; startDrainThread checks it before starting another drain.
     */
    private boolean processing = false;
    private final List<ViewportListener> listeners = new CopyOnWriteArrayList<ViewportListener>();
    /**
     * Multimedia path to byte size; becomes null when download finds no paths and calls
     * onSizesLoaded with null, so readers check for null.
     */
    private Map<String,Long> sizes = new HashMap<String,Long>();
    /**
     * Stored by reset and run at most once, by the next updateProgress, which then clears it.
     */
    private Task finishCallback;
    /**
     * Only one thread at a time can hold this lock and consume the queue.
     */
    private final Object drainLock = new Object();

    IssueDownloader(ResourceCache cache, PdfCache fileStore) {
        ServiceLocator.visit(this);
        this.cache = cache;
        this.fileStore = fileStore;
    }
    /**
     * Runs on a low-priority thread. Nothing happens when isDownloadAllowed is true; otherwise the
     * size is whole megabytes by integer division, e.g. 25,000,000 bytes / 1,048,576 = 23, which
     * is over 20 and shows the toast, while exactly 20 does not. Exceptions are only logged.
     */
    public void checkWarningSize(PPIssue issue) {
        Runnable r = new Runnable() {
            public void run() {
                try {
                    if (isDownloadAllowed())
                        return;
                    int issueSizeMB = totalBytes(issue) / (1024 * 1024);
                    if (issueSizeMB > 20)
                        showSizeWarning(issueSizeMB);
                } catch (Exception e) {
                    Log.e("ReaderApp","PPPdfCache.checkForWarningSizeThreshold - Exception",e);
                }
            }
        };
        Thread t = new Thread(r);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }
    /**
     * The message is built on the calling thread, but the Toast is posted to the main thread
     * because Toast needs a thread with a Looper.
     */
    public void showSizeWarning(int sizeMB) {
        final String size = "" + sizeMB;
        final ReaderHost host = PPApplication.getInstance();
        final String message = ((Context)host).getString(R.string.sp_issue_download_message, size);
        PPApplication.postOnMainThread(new Runnable() {
            public void run() {
                Toast.makeText((Context)host, message, Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Hosts that are not subscribed always return true; subscribed hosts return true only when
     * getSessionId is exactly "wifi".
     */
    private boolean isDownloadAllowed() {
        ReaderHost host = PPApplication.getInstance();
        boolean allowed;
        if (host.isSubscribed()) {
            String connectionType = host.getSessionId();
            allowed = connectionType.compareTo("wifi") == 0;
        } else {
            allowed = true;
        }
        return allowed;
    }
    /**
     * Adds the declared byte size of each part from partsOf; the sum is kept in an int.
     */
    public int totalBytes(PPIssue issue) {
        ArrayList parts = partsOf(issue);
        int total = 0;
        for (int i = 0; i < parts.size(); i++) {
            PPPart part = (PPPart)parts.get(i);
            total += part.getSizeInBytes();
        }
        return total;
    }
    /**
     * A null issue gives an empty list, an issue without parts gives a one-element list holding
     * its cover part, and otherwise the issue's own parts list is returned as the same reference,
     * so callers must not modify it.
     */
    private ArrayList<PPPart> partsOf(PPIssue issue) {
        ArrayList<PPPart> parts = new ArrayList<>();
        if (issue != null) {
            if (issue.getParts().size() == 0) {
                parts = new ArrayList<>();
                parts.add(issue.getCoverPart());
            }
            else
                parts = issue.getParts();
        }
        return parts;
    }
    /**
     * Returns null when the part file already exists in fileStore, which callers take to mean
     * there is nothing to download.
     */
    private PartRequest createRequest(String path) {
        PartRequest req = null;
        if (!fileStore.getPartFile(path).exists()) {
            PartRequestListener listener = new PartRequestListener(PdfCache.getInstance());
            req = new PartRequest(path, listener);
        }
        return req;
    }
    /**
     * Synchronized, and returns early when the issue lacks a publication id, gallery id or parts
     * list. The expected total is stored through setLastModified before draining starts, and
     * progress is pushed right away only for subscribed hosts with requests pending.
     */
    public synchronized void startDownload(PPIssue issue) {
        Assertions.assertNotNull(issue);
        if (issue == null || issue.getPublicationId() == null || issue.getGalleryId() == null || issue.getParts() == null)
            return;
        this.issue = issue;
        fileStore.setIssue(issue);
        initQueues(issue);
        long totalBytes = expectedSize(issue);
        issue.setLastModified(totalBytes);
        startDrainThread();
        if (!PPApplication.getInstance().isSubscribed()) {
            return;
        }
        int pending = queue.size();
        if (pending > 0) {
            updateProgress();
        }
    }
    /**
     * Declared part bytes plus multimedia bytes, e.g. 3,000,000 + 500,000 = 3,500,000.
     */
    private long expectedSize(PPIssue issue) {
        long bytesTotal = totalBytes(issue);
        long cachedBytes = sumCachedSizes();
        return bytesTotal + cachedBytes;
    }
    /**
     * Returns 0 when sizes is null or empty; each value is unboxed, so the map must not hold null
     * values.
     */
    public long sumCachedSizes() {
        long total = 0;
        if (sizes != null && !sizes.isEmpty()) {
            for (String path : sizes.keySet()) {
                total += sizes.get(path).longValue();
            }
        }
        return total;
    }
    /**
     * Replaces both lists rather than clearing them. Null parts and parts already on disk get no
     * request.
     */
    private void initQueues(PPIssue issue) {
        queue = Collections.synchronizedList(new ArrayList<PartRequest>());
        failed = Collections.synchronizedList(new ArrayList<PartRequest>());
        ArrayList<PPPart> parts = partsOf(issue);
        if (!parts.isEmpty()) {
            for (int i = 0; i < parts.size(); i++) {
                PPPart part = parts.get(i);
                PartRequest req = part != null ? createRequest(part.getPartId()) : null;
                if (req != null)
                    queue.add(req);
            }
        }
    }
    /**
     * Recomputes the expected total, measures what is present, notifies progress, and on
     * completion reports the issue. The pending finishCallback runs even when the issue is not
     * complete.
     */
    void updateProgress() {
        if (issue == null) {
            return;
        }
        long bytesTotal = expectedSize(issue);

        Map<String,Integer> existingPartFiles = existingPartSizes();
        Map<String,Long> loadedMultimediaFiles = currentSizes();

        final long bytesToShow = bytesTotal;
        notifyProgress(bytesToShow, existingPartFiles, loadedMultimediaFiles);
        boolean complete = isComplete(existingPartFiles, loadedMultimediaFiles);
        if (complete)
            reportIssue((int) bytesToShow);
        if (finishCallback != null) {
            finishCallback.execute();
            finishCallback = null;
        }
    }
    /**
     * Compares counts only, not identities: e.g. 4 part ids with 4 part files on disk, and 2 size
     * entries with 2 loaded files, counts as complete. A null sizes map counts as zero entries.
     */
    private boolean isComplete(Map<String, Integer> partFiles, Map<String, Long> loaded) {
        return partUrls().size() == partFiles.size()
                && (sizes == null ? 0 : sizes.size()) == loaded.size();
    }
    /**
     * Uses the paths the load task reports as loaded, sized from sizes, with 0 for unknown paths;
     * the result is empty when there is no load task.
     */
    private Map<String,Long> currentSizes() {
        Map<String,Long> results = new HashMap<String,Long>();
        if (loadTask != null) {
            List<String> loaded = loadTask.getLoaded();
            for (String path : loaded) {
                Long size = sizes != null ? sizes.get(path) : null;
                if (size == null)
                    size = (long)0;
                results.put(path, size);
            }
        }
        return results;
    }
    private long sumSizes(Map<String,Integer> partFiles, Map<String,Long> multimediaFiles) {
        long size = 0;
        for (String key : partFiles.keySet()) {
            size += partFiles.get(key).intValue();
        }
        for (String key : multimediaFiles.keySet())
            size += multimediaFiles.get(key).longValue();
        return size;
    }
    /**
     * Keyed by part id; the value is the part's declared size, not the file's length on disk.
     */
    private Map<String,Integer> existingPartSizes() {
        Map<String,Integer> found = new HashMap<String,Integer>();
        ArrayList<PPPart> parts = partsOf(issue);
        for (int i = 0; i < parts.size(); i++) {
            PPPart part = parts.get(i);
            String path = part.getPartId();
            File partFile = fileStore.getPartFile(path);
            if (partFile.exists()) {
                found.put(path, Integer.valueOf(part.getSizeInBytes()));
            }
        }
        return found;
    }
    /**
     * Clears loadTask first, so later progress counts no multimedia. The archive's availability
     * answer picks the branch: unavailable archives the issue and tracks a canceled event with the
     * byte count, and available deletes it.
     */
    private void reportIssue(final int bytesDownloaded) {
        loadTask = null;
        IssueArchive archive = PPApplication.getInstance().getIssueArchive();
        if (archive != null) {
            TaskListener listener = new TaskListener() {
                public void taskCompleted(Object result) {
                    Boolean available = (Boolean)result;
                    onCheckResult(available);
                }
                public void onCheckResult(Boolean available) {
                    if (!available.booleanValue()) {
                        archive.archiveIssue(issue);
                        ReaderHost host = PPApplication.getInstance();
                        String connectionType = host.getSessionId();
                        reporter.trackIssueDownloadCanceled(issue, bytesDownloaded, connectionType);
                    } else {
                        archive.deleteIssue(issue);
                    }
                }
            };
            archive.checkAvailability(issue.getPublicationId(), issue.getGalleryId(), listener);
        }
    }
    /**
     * The thread started here only runs drainQueue when processing is false, setting the flag
     * first. drainQueue starts its own thread, so this one ends quickly.
     */
    private void startDrainThread() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized(this) {
                    if (!processing) {
                        processing = true;
                        drainQueue();
                    }
                }
            }
        };
        Thread th = new Thread(task);
        th.setPriority(Thread.MIN_PRIORITY);
        th.start();
    }
    /**
     * Percentage is present bytes over expected bytes, e.g. 1,750,000 of 3,500,000 gives 50.0, and
     * listeners receive 50. With zero expected bytes the float division gives NaN or infinity
     * instead of throwing.
     */
    private synchronized void notifyProgress(long bytesToShow, Map<String,Integer> existingPartFiles, Map<String,Long> loadedMultimediaFiles) {
        long currentProgress = sumSizes(existingPartFiles, loadedMultimediaFiles);
        float value = ((float)currentProgress/ (float)bytesToShow) * 100f;
        reportProgress(value);
        for (ViewportListener listener : listeners) {
            listener.onZoomChanged( (int) value, currentProgress, bytesToShow);
        }
    }
    /**
     * Collections.copy needs a destination at least as long as the source, which the null-filled
     * presized list provides. An issue without parts yields only its cover part id.
     */
    private ArrayList<String> partUrls() {
        List<PPPart> pdfs = new ArrayList<>(
                Arrays.asList(new PPPart[issue.getParts().size()]));
        Collections.copy(pdfs, issue.getParts());
        ArrayList<String> urls = new ArrayList<String>();
        if (pdfs.size() == 0)
            pdfs.add( issue.getCoverPart() );
        for (PPPart pdf : pdfs ) {
            urls.add( pdf.getPartId() );
        }
        return urls;
    }
    /**
     * Stores callback for the next updateProgress and empties the pending queue, so a running
     * drain loop stops after its current request.
     */
    public void reset(Context context, Task callback) {
        clearProgressView();
        clearListeners();
        if (sizeTask != null)
            sizeTask.cancel(true);
        if (loadTask != null)
            loadTask.cancel(true);

        finishCallback = callback;

        if (fileStore != null) {
            fileStore.clearQueue();
            fileStore.resetDocumentLoader();
        }
        if (queue != null)
            queue.clear();
    }
    /**
     * Duplicate registrations are ignored.
     */
    public synchronized void addListener(ViewportListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }
    public synchronized void removeListener(ViewportListener listener) {
        listeners.remove(listener);
    }
    private synchronized void clearListeners() {
        listeners.clear();
    }


    /**
     * Collects multimedia paths plus the edition zip. With none, the size lookup is skipped and
     * onSizesLoaded gets null sizes.
     */
    public void download(PPIssue issue) {
        List<String> paths = issue.getMetadataValues();
        String thumbsZip = issue.getEdition();
        if (!StringUtils.isEmpty(thumbsZip)) {
            paths.add( thumbsZip );
        }
        if (paths.isEmpty()) {
            onSizesLoaded(issue, null);
            return;
        }
        sizeTask = new FileSizeTask(this, cache, issue, paths);
        sizeTask.execute();
    }
    /**
     * sizes must be stored before startDownload so that expectedSize includes the multimedia
     * bytes.
     */
    public void onSizesLoaded(PPIssue issue, Map<String,Long> sizes) {
        this.sizes = sizes;
        startDownload(issue);
        loadMultimedia(issue);
    }
    /**
     * The edition zip goes first. The task starts only when there are more paths than cached
     * metadata files, e.g. 5 metadata files plus the zip make 6 paths against 5 cached, so loading
     * starts.
     */
    public void loadMultimedia(PPIssue issue) {
        List<String> paths = issue.getMetadataValues();
        String thumbsZip = issue.getEdition();
        if (!StringUtils.isEmpty(thumbsZip)) {
            paths.add(0 , thumbsZip );
        }
        if (paths.size() > countCachedFiles()) {
            loadTask = new MultimediaLoadTask(cache,thumbsZip,issue,storage,this,paths);
            loadTask.execute();
        }
    }
    /**
     * Counts only metadata files found in the cache; the edition zip is not counted.
     */
    private int countCachedFiles() {
        int count = 0;
        List<String> files = issue.getMetadataValues();
        for (String file : files) {
            File cacheFile = cache.getCachedFile(file);
            if (cacheFile.exists())
                count++;
        }
        return count;
    }
    /**
     * Draining happens on a new thread under drainLock and always takes the head of the queue, so
     * requests that renderBitmap moved to index 0 go next. processing is cleared once the queue is
     * empty.
     */
    private void drainQueue() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized(drainLock) {
                    while (queue != null && queue.size()>0) {
                        processing = true;
                        PartRequest req = queue.remove(0);
                        if (req != null) {
                            processPartRequest(req);
                        }
                    }
                    processing = false;
                }
            }
        };
        Thread th = new Thread(task);
        th.setPriority(Thread.MIN_PRIORITY);
        th.start();
    }
    /**
     * Sends nothing when there is no archive or the issue is already archived.
     */
    private void reportProgress(Float percent) {
        IssueArchive archive = PPApplication.getInstance().getIssueArchive();
        if ( archive == null || archive.hasIssue(issue.getPublicationId(),issue.getGalleryId()))
            return;
        sendProgress(percent);
    }
    private void sendProgress(Float value) {
        NotificationHelper fh = progressView();
        fh.showProgressNotification(value.floatValue(), issue.getName());
    }
    private void clearProgressView() {
        NotificationHelper fh = progressView();
        fh.cancelNotification();
    }
    private NotificationHelper progressView() {
        ReaderHost host = PPApplication.getInstance();
        return host.getNotificationHelper();
    }
    /**
     * The first time a file named 001.pp1 or issue.pp1 becomes ready, every listener gets
     * onViewportReset; warningShown stops repeats until beginIssue.
     */
    void onFileReady(String file) {
        if (!warningShown && (ReaderUtilities.getFileName(file).equals("001.pp1")
                || ReaderUtilities.getFileName(file).equals("issue.pp1"))) {
            for (ViewportListener listener : listeners) {
                listener.onViewportReset();
            }
            warningShown = true;
        }
    }
    /**
     * Deletes the cached info file and forces a fresh load (cache ignored, max age 0). On success
     * the part is saved into the issue folder, request.startDownload is posted to the main thread,
     * and the method returns. A missing file or null source, or an exception (tracked, recorded in
     * failed, logged), falls through to posting onException.
     */
    private void processPartRequest(final PartRequest request) {
        final String url = request.getUrl();
        try {
            Logger.debug("PPIssueDownloader.processPdfPartRequest - url: " + url);
            File infoFile = cache.getFileInfoFile(url);
            if (infoFile.exists())
                infoFile.delete();
            DownloadRequest dec = new DownloadRequest(url);
            dec.setIgnoreCache(true);
            dec.setMaxAge(0);
            File pdfPart = cache.loadFile(dec);
            if (pdfPart != null && pdfPart.exists() && request.getSource() != null) {
                String destinationFolderPath = cache.getIssueFilesPath( issue );
                File destinationFolder = new File(destinationFolderPath);
                if (!destinationFolder.exists())
                    destinationFolder.mkdirs();
                fileStore.saveDownloadedPart(storage,pdfPart, destinationFolder, url);
                PPApplication.postOnMainThread(new Runnable() {
                    public void run() {
                        request.startDownload();
                    }
                });
                return;
            }
        } catch (Exception e) {
            ReaderHost host = PPApplication.getInstance();
            String connectionType = host.getSessionId();
            reporter.trackIssueDownloadFailed(issue, url, connectionType);
            failed.add(request);
            Log.e("ReaderApp","PPPdfCache.processPdfPartRequest exception: ", e);
        }
        PPApplication.postOnMainThread(new Runnable() {
            public void run() {
                request.getSource().onException(null);
            }
        });
    }
    private List<PartRequest> getFailed() {
        return failed;
    }
    private boolean removePending(PartRequest req) {
        return queue.remove(req);
    }
    private void addPendingFirst(PartRequest req) {
        queue.add(0, req);
    }
    private int pendingCount() {
        return queue.size();
    }
    /**
     * Sleeps 200 ms, then queues the page on fileStore, using addRequestForPage when more than one
     * request is queued there. The part's request is then moved to the queue head if it is
     * pending, and matching depends on PartRequest equality. An empty queue restarts the download.
     */
    public void renderBitmap(PPPart part, PageRequest pageRequest, int currentPageIndex) throws InterruptedException {
        PartRequest request = createRequest(part.getPartId());
        if (!getFailed().contains(request)) {
            Thread.sleep(200);
            if (fileStore.queueSize() > 1) {
                fileStore.addRequestForPage(pageRequest, currentPageIndex);
            } else {
                fileStore.addRequest(pageRequest);
            }
        } else {
            Log.d("ReaderApp","PPPdfCache.renderBitmap - Unreachable part: " + request + ". We can't satisfy this request: " + pageRequest.pageIndex);
        }
        synchronized (this) {
            if (removePending(request))
                addPendingFirst(request);
            if (pendingCount() == 0)
                startDownload(issue);
        }
        startDrainThread();
    }

    public void beginIssue(PPIssue issue) {
        warningShown = false;
        checkWarningSize(issue);
        download(issue);
    }

    public PPIssue getIssue() {
        return issue;
    }

    /**
     * storage stays null until this runs, and that null is what saveDownloadedPart and
     * MultimediaLoadTask receive.
     */
    public void initStorage(Context context ) {
        storage = new FileHelper(context);
    }
    /**
     * Skips null issues, locked issues, and issues that already have a download path.
     */
    public void startIfNotDownloaded(PPIssue issue) {
        if (issue == null)
            return;

        if (issue.isLocked() || issue.hasDownloadPath()) {
            return;
        }
        startDownload(issue);
    }
}
