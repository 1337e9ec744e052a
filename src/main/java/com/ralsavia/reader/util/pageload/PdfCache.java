/*
 * Produces and caches bitmaps of magazine pages for the reader: whole pages, visible regions
 * (tiles), issue pages sized to a box, and thumbnails. Callers queue PageRequests on a bounded
 * stack, and a single background thread takes the request nearest its page index. For each request
 * it tries the disk cache in ResourceCache first, otherwise opens the page's part file in the
 * shared PageRenderer and renders it. Results go to an in-memory small list (whole pages, trimmed
 * by a pixel budget and by distance from the current page), a large list (tiles, at most four),
 * and to disk, and the waiting view is redrawn on the main thread. Part files that are missing are
 * handed to IssueDownloader, and setIssue must run before anything that resolves a part file from
 * currentIssue.
 */
package com.ralsavia.reader.util.pageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ralsavia.render.PageRenderer;
import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.PageView;
import com.ralsavia.reader.ReaderController;
import com.ralsavia.reader.ReaderView;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.FileSpec;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.RenderScale;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.util.encryption.ObfUtility;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.BitmapLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Handles rendering and caching of PDF pages.
 * Opens and closes part files and manages ordered queue of
 * asynchronous rendering requests.
 */
public class PdfCache {
    /**
     * Guards only the lazy creation in getInstance.
     */
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Used only for wait/notify between request producers and RenderLoop; the stack itself relies
     * on Vector's own per-call locking.
     */
    private static final Object QUEUE_LOCK = new Object();

    /**
     * Volatile so the double-checked read in getInstance never sees a half-built instance.
     */
    private static volatile PdfCache instance;
    private final ResourceCache fileStore;
    private final int cacheMaxAge = 60 * 60 * 24 * 14; // 2 weeks
    /**
     * Upper bound on queued requests; insertRequest drops the oldest (bottom) entry to make room.
     */
    private static final int REQUEST_QUEUE_CAPACITY = 50;
    /**
     * Created lazily by documentLoader() and dropped by resetDocumentLoader; always read through
     * documentLoader() so it is never null at use.
     */
    private IssueDownloader documentLoader;

    /**
     * Stack extends Vector, so push and add place requests at the end (the top) and index 0 holds
     * the oldest request.
     */
    private volatile Stack<PageRequest> requestStack = new Stack<>();
    /**
     * Set to null by RenderLoop when it exits, which lets startRenderThread create a fresh thread.
     */
    private Thread renderThread;

    // Strong references to small bitmaps being constantly re-read from disk
    private final List<NamedBitmap> smallBitmapCache
            = Collections.synchronizedList(new ArrayList<NamedBitmap>());

    // Strong references to large bitmaps being constantly rendered.
    // CopyOnWriteArrayList is used because there are writes on this list.
    private final List<NamedBitmap> largeBitmapCache
            = new CopyOnWriteArrayList<>();

    /**
     * One renderer shared by the render thread and the synchronized decodeRegion methods; it holds
     * at most one open part document at a time.
     */
    private final PageRenderer renderer;
    /**
     * Part id of the document currently open in renderer, or null after it was closed;
     * isPartChanged compares against it to avoid reopening the same part.
     */
    private String lastPartName;
    /**
     * Issue used by getPartFile and preloadIssueParts; it is assigned only in setIssue.
     */
    private PPIssue currentIssue = null;

    /**
     * Thumbnail cache keyed by the issue's string form followed by the page number.
     */
    private final BitmapLruCache memoryCache = new BitmapLruCache(1024 * 50);
    /**
     * Controls whether rendered pages are read from and written to disk; issue page requests are
     * written to disk regardless.
     */
    private boolean cachingEnabled = true;
    /**
     * Number of screen-sized pages the small cache may hold; lowered on each out-of-memory down to
     * a floor of 3.
     */
    private int cachedPageCount = 5;
    /**
     * Pixel budget for smallBitmapCache, display width times height times cachedPageCount; stays 0
     * until updateCacheSize succeeds.
     */
    private long maxCacheBytes = 0;

    /**
     * Lazy singleton with double-checked locking; the first call reads the configuration and needs
     * a current activity for the cache size.
     */
    public static PdfCache getInstance() {
        PdfCache result = instance;
        if (result == null) {
            synchronized (INSTANCE_LOCK) {
                result = instance;
                if (result == null) {
                    result = new PdfCache(ResourceCache.getInstance());
                    instance = result;
                }
            }
        }
        return result;
    }

    /**
     * Boolean.parseBoolean does not throw, so any setting other than "true" in any letter case
     * disables caching.
     */
    private PdfCache(ResourceCache loader) {
        String cachingEnabledSetting = PPConfiguration.getInstance().getString("ui-reader-enable-caching", "true");
        try {
            cachingEnabled = Boolean.parseBoolean(cachingEnabledSetting);
        } catch (Exception e) {
            Log.w("Ralsavia", String.format("PPPdfCache.putBitmapIntoCache: ui-reader-enable-caching contains an invalid value: %s",
                    cachingEnabledSetting), e);
        }

        updateCacheSize();
        fileStore = loader;
        renderer = PageRenderer.getInstance(PPApplication.getInstance().getApplicationContext());
    }

    /**
     * Example: a 1080x1920 display with 5 cached pages gives 10,368,000; the value counts pixels,
     * matching how putSmallBitmap sums width times height. On failure, for example with no current
     * activity, the previous budget is kept.
     */
    private void updateCacheSize() {
        try {
            WindowManager wm = PPApplication.getCurrentActivity().getWindowManager();
            Display display = wm.getDefaultDisplay();
            maxCacheBytes = display.getWidth() * display.getHeight() * cachedPageCount;
        } catch (Exception ex) {
            Logger.info("PPPdfCache.setNumberOfCachedPages - Exception while setting the number of cached pages: " + ex);
        }
    }

    /**
     * Runs the IssueTask first and queues the page request only once it completes, after starting
     * the download of the task's issue; exceptions thrown while starting the task go to the
     * callback on the main thread.
     */
    public void requestIssueRender(IssueTask task, final String url, final int size, final int offset,
                                   final int pageIndex, final CacheCallback callback) {
        try {
            task.execute(new TaskListener(){
                @Override
                public void taskCompleted(Object result) {
                    handleCompleted((Void)result);
                }

                public void handleCompleted(Void result) {
                    PPIssue issue = task.getIssue();
                    IssuePageRequest request = new IssuePageRequest(url, size, offset, callback, issue, pageIndex);
                    documentLoader().startDownload(issue);
                    addRequest(request);
                }
            });
        } catch (Exception exception) {
            notifyError(callback, exception);
        }
    }

    /**
     * Always delivers on the main thread; the first argument is null and the exception may be
     * null, as when processRequest finds no file.
     */
    private void notifyError(final CacheCallback callback, final Exception exception) {
        PPApplication.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(null, exception);
            }
        });
    }

    /**
     * Appends the request and wakes the render thread; a request equal to one already queued is
     * ignored. The page index only matters when this call creates the render thread, since
     * RenderLoop keeps the index it was built with.
     */
    void addRequest(PageRequest request) {
        if (!isQueued(request)) {
            try {
                if (!(request instanceof IssuePageRequest)) {
                    removeRequest(request);
                }

                appendRequest(request);

                if (Logger.isEnabled()) {
                    Logger.debug("PPPdfCache.addRequest() - Added request: " + request);
                    Logger.debug("PPPdfCache.addRequest() - Total requests: " + requestStack.size());
                    Logger.debug("PPPdfCache.addRequest() - Requests enqueued: " + requestStack.toString());
                }
                startRenderThread(request.pageIndex);
            } catch (OutOfMemoryError ex) {
                Log.e("Ralsavia", "PPPdfCache.addRequest - Too many requests, out of memory error", ex);
                handleOutOfMemory();
            }
        }
    }

    private void appendRequest(PageRequest request) {
        insertRequest(request, true);
    }

    private void prependRequest(PageRequest request) {
        insertRequest(request, false);
    }

    /**
     * When the stack is full the bottom entry is removed, so the newest requests survive. For
     * prepend, opposite equals the current size, so add(opposite, request) lands at the end, the
     * same position push uses.
     */
    private void insertRequest(PageRequest request, boolean append) {
        int opposite = requestStack.size();
        if (opposite >= REQUEST_QUEUE_CAPACITY) {
            requestStack.remove(0);
            opposite--;
        }

        if (append) {
            requestStack.push(request);
        } else {
            requestStack.add(opposite, request);
        }

        // Notifying after the insert ensures a RenderLoop blocked in wait sees a non-empty stack.
        synchronized (QUEUE_LOCK) {
            QUEUE_LOCK.notifyAll();
        }
    }

    /**
     * Used for tile requests: queued tile requests for the same page are removed first, so only
     * the newest tile for a page waits to be rendered. The render thread is started even when
     * insertion failed.
     */
    private void addLargeRequest(PageRequest request) {
        if (!isQueued(request)) {
            try {
                removeDuplicateRequests(request);

                appendRequest(request);
                if (Logger.isEnabled()) {
                    Log.d("Ralsavia", "PPPdfCache.removeLargeRequestsAndAdd: " + requestStack.size() + " request: " + request.url);
                }
            } catch (IndexOutOfBoundsException ex) {
                Log.e("Ralsavia", "PPPdfCache.removeLargeRequestsAndAdd - ", ex);
            } catch (OutOfMemoryError ex) {
                Log.e("Ralsavia", "PPPdfCache.removeLargeRequestsAndAdd - Too many requests, out of memory error", ex);
                handleOutOfMemory();
            }
            startRenderThread(request.pageIndex);
        }
    }

    /**
     * Reads each queued url as a buildCacheKey key split on "/", where index 3 is the zero-padded
     * page and indexes 6 and 7 are the origin. A null origin produces "0/0", while a real origin
     * prints floats such as "0.0", so the removal matches only tile requests. Example: with page
     * 7, "p/g/i/007/1200/800/0.0/300.0" is removed and "p/g/i/007/1200/0/0/0" is kept.
     */
    private void removeDuplicateRequests(PageRequest request) {
        for (int i = 0; i < requestStack.size(); i++) {
            String[] stackUrl = requestStack.get(i).url.split("/");
            int nextIndex = request.pageIndex;
            String nextPageStr = String.format("%03d", nextIndex);
            String currPageStr = stackUrl[3];

            if ((currPageStr.compareTo(nextPageStr) == 0)
                && (stackUrl[6].compareTo("0") != 0 && stackUrl[7].compareTo("0") != 0)) {
                requestStack.remove(i);
            }
        }
    }

    /**
     * Relies on PageRequest equality through Vector.contains.
     */
    private boolean isQueued(PageRequest request) {
        return requestStack.contains(request);
    }

    /**
     * Creates the thread once and starts it only while it is in state NEW, so later calls are
     * no-ops until RenderLoop exits and clears renderThread.
     */
    private void startRenderThread(int pageIndex) {
        if (renderThread == null) {
            renderThread = new Thread(new RenderLoop(pageIndex));
            renderThread.setPriority(Thread.MAX_PRIORITY);
        }
        if (renderThread.getState() == Thread.State.NEW) {
            renderThread.start();
        }
    }

    /**
     * Needs currentIssue set. An issue without parts falls back to its cover part, and the
     * downloader hears only about parts whose files already exist on disk.
     */
    void preloadIssueParts(boolean shouldPreload) {
        if (shouldPreload) {
            if (currentIssue.getParts().size() == 0) {
                requestPartLoad(currentIssue.getCoverPart().getPartId());
            } else {
                for (int j = 0; j < currentIssue.getParts().size(); j++) {
                    requestPartLoad(currentIssue.getPartAt(j).getPartId());
                }
            }

            documentLoader().updateProgress();
        }
    }

    private void requestPartLoad(String partID) {
        try {
            File file = getPartFile(partID);

            if (file != null && file.exists()) {
                documentLoader().onFileReady(partID);
            }
        } catch (Exception ex) {
            Log.e("Ralsavia", "PPPdfCache.getPdfPartRequest - Exception", ex);
        }
    }

    /**
     * Looks up only the in-memory caches with a key built from viewHeight, offset 0 and no origin.
     * The non-tiled path reads the large list and never queues work. The tiled path reads the
     * small list and on a miss queues a render and returns null, and the view is redrawn later by
     * processRequest. Any exception is logged and null is returned.
     */
    public Bitmap getCachedOrRender(PageView view, PPPage page, int viewHeight, boolean tiled, ReaderController controller) {
        Bitmap result = null;
        try {
            PPIssue issue = page.getIssue();
            int pageIndex = page.getPageNumber();
            String bitmapName = buildCacheKey(issue.getPublicationId(), issue.getGalleryId(), issue.getMetadataUrlKey(), pageIndex, viewHeight, 0, null);
            if (!tiled) {
                NamedBitmap cachedBitmap = findLargeBitmap(bitmapName);
                if (cachedBitmap != null) {
                    result = cachedBitmap.getBitmap();
                }
            } else {
                result = findSmallBitmap(bitmapName);
                if (result == null) {
                    addRequest(new PageRequest(page, view, bitmapName, tiled, viewHeight));
                }
            }
        } catch (Exception ex) {
            Log.e("Ralsavia", "PPPdfCache.getCachedBitmapOrAsyncRenderAndInvalidate", ex);
        }

        return result;
    }

    /**
     * With an origin the key must match exactly. Without one, "/0/0" is stripped and any tile
     * containing the rest matches: page 7, size 1200, offset 800 gives "p/g/i/007/1200/800", which
     * matches that page's tile at any origin. The first match is the most recently added, since
     * putLargeBitmap inserts at index 0.
     */
    public NamedBitmap getLargeBitmap(PPPage page, int size, int pageOffset, PointF origin) {
        PPIssue issue = page.getIssue();
        int pageIndex = page.getPageNumber();
        String key = buildCacheKey(issue.getPublicationId(), issue.getGalleryId(), issue.getMetadataUrlKey(), pageIndex, size, pageOffset, origin);

        NamedBitmap result = null;
        if (origin != null) {
            result = findLargeBitmap(key);
        } else {
            result = findLargeBitmapByPrefix(key);
        }

        return result;
    }

    /**
     * A cached tile only triggers a redraw; otherwise a tile request is queued through
     * addLargeRequest, which drops older tile requests for the same page.
     */
    public void renderTile(PageView host, PPPage page, PointF origin, int viewHeight, int pageOffset, ReaderController controller) {
        PPIssue issue = page.getIssue();
        int pageIndex = page.getPageNumber();
        String key = buildCacheKey(issue.getPublicationId(), issue.getGalleryId(), issue.getMetadataUrlKey(), pageIndex, viewHeight, pageOffset, origin);
        NamedBitmap large = findLargeBitmap(key);
        if (large != null) {
            host.invalidate();
        } else {
            PageRequest request = new PageRequest(page, host, key, false, viewHeight, pageOffset, origin);
            request.setPageIndex(page.getPageNumber());
            addLargeRequest(request);
        }
    }

    /**
     * Resets the downloader with the application context and no further argument.
     */
    public void cancelIssueDownload() {
        documentLoader().reset(PPApplication.getInstance().getApplicationContext(), null);
    }

    /**
     * Returns the thumbnail from memory or null at once; a miss starts a background load of
     * "thumbs/NNN.jpg" under the issue files path, and the view is invalidated afterwards so a
     * later call finds it. Each miss starts a new task, even while an earlier one for the same
     * page is still running.
     */
    public Bitmap loadThumbnail(final PageView view, final PPPage page) {
        final String pagePart = String.valueOf(page.getPageNumber());
        Bitmap bitmap = (Bitmap) memoryCache.get(page.getIssue() + pagePart);
        if (bitmap == null) {
            new AsyncTask<Void,Void,Void>() {
                @Override
                protected Void doInBackground(Void... v) {
                    String cachePath = ResourceCache.getInstance().getIssueFilesPath(page.getIssue())
                            + "thumbs" + String.format("/%03d.jpg", page.getPageNumber());
                    File file = new File(cachePath);
                    if (file.exists()) {
                        Bitmap bm = readBitmapFromDisk(file);
                        memoryCache.putBitmap(page.getIssue() + pagePart, bm);
                    }
                    return null;
                }

                protected void onPostExecute(Void v){
                    view.invalidate();
                }
            }.execute();
        }

        return bitmap;
    }

    /**
     * Makes up to three attempts, returning the first decode of a non-null stream from ObfUtility;
     * the decode itself may still be null. Any Throwable clears all memory caches before the next
     * attempt, and null is returned when the file is absent or every attempt fails.
     */
    private Bitmap readBitmapFromDisk(File file) {
        if (file != null && file.exists()) {
            for (int i = 0; i < 3; ++i) {
                try {
                    InputStream is = new ObfUtility().deobfuscate(file);
                    if (is != null) {
                        return BitmapFactory.decodeStream(is);
                    }
                } catch (Throwable e) {
                    clearCaches();
                    Log.e("Ralsavia", "PPPdfCache.getBitmapFromDiskCache", e);
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the part file is not available yet (a download may have been requested) or
     * when rendering fails. An out-of-memory error also shrinks the caches.
     */
    private Bitmap renderBitmap(PageRequest request) {
        Assertions.assertNotNull(request);
        long time = System.currentTimeMillis();

        Bitmap out = null;
        try {
            PPPart part = request.issue.findPartByPage(request.pageIndex);

            if (!preparePart(request, part, request.pageIndex)) {
                return null;
            }

            out = renderPageBitmap(request, part);
            time = System.currentTimeMillis() - time;
            Logger.debug("Rendering for page " + request.pageIndex + " finished after: " + time);

        } catch (OutOfMemoryError ex) {
            handleOutOfMemory();
            Log.e("Ralsavia", "PPPdfCache.renderBitmap - " + request.url, ex);
            handleOutOfMemory();
        } catch (Throwable e) {
            Log.e("Ralsavia", "PPPdfCache.renderBitmap - rendered "+ request.url, e);
        }
        return out;
    }

    /**
     * True when nothing is open or a different part is needed; a null part id with an open
     * document counts as unchanged.
     */
    private boolean isPartChanged(PPPart part) {
        String partId = part.getPartId();
        return renderer == null || !renderer.hasOpenDocument()
                || (partId != null && !partId.equals(lastPartName));
    }

    /**
     * A missing part file is handed to the downloader only for subscribed users, but the result is
     * false either way, so the current render attempt gives up and the request is not retried once
     * processRequest's attempts run out.
     */
    private boolean ensurePartFile(final File file, final PageRequest request, final PPPart part, final int pageIndex)
            throws InterruptedException {
        boolean ready = true;

        if (!file.exists()) {
            if (PPApplication.getInstance().isSubscribed()) {
                documentLoader().renderBitmap(part, request, pageIndex);
            }
            ready = false;
        }

        return ready;
    }

    /**
     * Keeps at most one part open: the previous document is closed and lastPartName cleared before
     * anything else, so a failed open leaves no stale name behind. lastPartName is set only after
     * openDocument succeeds.
     */
    private boolean preparePart(PageRequest request, PPPart part, int pageIndex) throws InterruptedException, IOException {
        if (!isPartChanged(part)) {
            return true;
        }

        if (renderer.hasOpenDocument()) { // close previous
            renderer.closeDocument();
            lastPartName = null;
        }

        boolean opened;
        String partId = part.getPartId();
        File file = getPartFile(partId);

        if (!ensurePartFile(file, request, part, pageIndex)) {
            return false;
        }

        opened = openPartStream(file, request, part, partId);

        if (opened) {
            lastPartName = partId;
        }
        return opened;
    }

    /**
     * The stream comes from ObfUtility, built with the bundle id string resource and the part's
     * section index. Returns false without opening when the renderer already reports this part as
     * open.
     */
    private boolean openPartStream(File file, PageRequest request, PPPart part, String partId) throws IOException {
        boolean hasOpened = false;
        if (!renderer.isDocumentOpen(partId)) {
            long opentime = System.currentTimeMillis();
            InputStream in = new ObfUtility(PPApplication.getInstance().getApplicationContext()
                    .getString(R.string.ralsavia_bundle_id), part.getSectionIndex()).deobfuscate(file);
            hasOpened = renderer.openDocument(in, partId, false);
            String delta = String.valueOf(System.currentTimeMillis() - opentime);
            Logger.debug("Time to open the part for page " + request.pageIndex
                    + " (success = " + hasOpened + "): " + delta + " msecs");
        }

        return hasOpened;
    }

    /**
     * Renders an opened PDF page using the page renderer library.
     * Scales to the original page dimensions from the PDF,
     * and then scales to the dimensions specified in the request.
     */
    private Bitmap renderPageBitmap(PageRequest request, PPPart part) throws IOException {
        // Callers must have opened the request's part through preparePart first.
        Assertions.assertTrue(renderer.hasOpenDocument() && renderer.isDocumentOpen(part.getPartId()));
        Assertions.assertTrue(lastPartName != null);

        // Page numbers are issue-wide while the renderer counts within the part: page 12 in a part
        // starting at page 10 is index 2.
        int indexInPart = request.pageIndex - part.getStartPage();
        RectF page = renderer.getPageSize(indexInPart);

        Bitmap out;
        double widthF = page.width();
        double heightF = page.height();

        int newWidth;
        int newHeight;

        // The page is scaled so it covers the offset by size box and is cropped later. Example: a
        // 600x800 page into a 300x300 box gives ratioW 0.5 and ratioH 0.375, so it renders at
        // 300x400 and is cropped to 300x300 from the top-left.
        if (request instanceof IssuePageRequest) {
            // We need it to be drawn on a rectangle with offset width
            IssuePageRequest issueRequest = (IssuePageRequest) request;
            double ratioW = issueRequest.offset / widthF;
            double ratioH = issueRequest.size / heightF;

            if (ratioW > ratioH) {
                // h is borderline
                newWidth = issueRequest.offset;
                newHeight = (int) (ratioW * heightF);
            } else {
                // width is borderline
                newWidth = (int) (ratioH * widthF);
                newHeight = issueRequest.size;
            }
        } else {
            // Normal requests keep the aspect ratio at the requested height: size 1200 on a
            // 600x800 page gives width 900.
            newHeight = request.size;
            newWidth = (int) (newHeight / heightF * widthF);
        }

        long renderingTime = System.currentTimeMillis();
        if (request.useCache) {
            out = renderer.renderPage(newWidth, newHeight, indexInPart, request.issue.getGalleryId(), request.issue.getPublicationId());
        } else {
            out = renderTiled(request, indexInPart);
        }

        if (request instanceof IssuePageRequest && out != null) {
            IssuePageRequest aux = (IssuePageRequest) request;
            out = cropBitmap(out, aux.offset, aux.size);
        }

        renderingTime = System.currentTimeMillis() - renderingTime;
        Logger.debug("Effective rendering time for page " + request.pageIndex + ": " + renderingTime);
        // Only whole-page, non-issue renders enter the small cache; tiles go to the large cache
        // inside renderTiled.
        if (!(request instanceof IssuePageRequest) && request.useCache && out != null) {
            putSmallBitmap(request.url, out, request.pageIndex);
        }
        try {
            // Disk failures are only logged, so the bitmap is still returned and shown.
            if (request.useCache && (cachingEnabled || request instanceof IssuePageRequest)) {
                long putRenderingTime = System.currentTimeMillis();
                fileStore.putBitmap(request.url, out, request.issue);
                putRenderingTime = System.currentTimeMillis() - putRenderingTime;
                Log.d("Ralsavia", "PPPdfCache - " + request.url + " saved to disk (" + putRenderingTime + "ms)");
            }
        } catch (Exception ex) {
            Log.e("Ralsavia", "PPPdfCache.renderBitmap - " + request.url, ex);
        }

        return out;
    }

    /**
     * Frees every memory cache and, while more than 3 pages are allowed, lowers the page count by
     * one and recomputes the budget: 5 goes to 4, then 3, then stays at 3.
     */
    private void handleOutOfMemory() {
        clearCaches();
        if (cachedPageCount > 3) {
            --cachedPageCount;
            updateCacheSize();
        }
    }

    /**
     * Renders the part of the page that is visible in the reader view.
     */
    private Bitmap renderTiled(PageRequest request, int indexInPart) {
        // Treats offset as the page's width and size as its height in view pixels, and scalar
        // converts view pixels to PDF units. Example: offset 1200, size 1600, page height 800
        // gives scalar 0.5; with origin (400,1000) in a 1080x1920 reader, 800 by 600 pixels are
        // rendered from PDF area (200,500)-(600,800).
        int newHeight = request.offset;
        int height = request.size;
        double heightF = renderer.getPageSize(indexInPart).height();
        double scalar = heightF / height;

        // Getting original readerView to compute visible area
        ReaderView view = (ReaderView) request.getHost().getParent();
        int readerHeight = view.getHeight();
        int readerWidth = view.getWidth();

        PointF origin = request.getOrigin();

        // Each edge is clipped to whichever comes first, the page's end or the end of the reader's
        // visible area measured from the origin.
        float h = newHeight - origin.x > readerWidth ? origin.x + readerWidth : newHeight;
        float renderH = height - origin.y > readerHeight ? origin.y + readerHeight : height;

        float renderWidth = newHeight - origin.x > readerWidth ? readerWidth : newHeight - origin.x;
        float renderHeight = height - origin.y > readerHeight ? readerHeight : height - origin.y;

        RectF area = new RectF((float)(origin.x * scalar), (float)(origin.y * scalar),
                (float)(h * scalar), (float)(renderH * scalar));
        Bitmap out = renderer.renderPageRegion(renderWidth, renderHeight, area, indexInPart,
                request.issue.getGalleryId(), request.issue.getPublicationId(), scalar);
        // Stored under the request's url, which putLargeBitmap splits to find the page number.
        putLargeBitmap(request.url, out);
        return out;
    }

    /**
     * Matches on the zero-padded page segment of each name and recycles those bitmaps, so any of
     * them already handed out by getLargeBitmap becomes unusable. Exceptions are logged and the
     * list may be left partly cleaned.
     */
    public void recycleBitmapsForPage(int pageIndex) {
        try {
            List<NamedBitmap> toBeRemoved = new ArrayList<>();
            int requestedIndex = pageIndex;
            // Out of frame, get rid of it
            for (int i = 0; i < largeBitmapCache.size(); i++) {
                NamedBitmap namedBitmap = largeBitmapCache.get(i);
                String[] name = namedBitmap.getName().split("/");
                if (name[3].compareTo(String.format("%03d", requestedIndex)) == 0) {
                    toBeRemoved.add(namedBitmap);
                }
            }

            for (int i = 0; i < toBeRemoved.size(); ++i) {
                Bitmap recycled = toBeRemoved.get(i).getBitmap();
                if (recycled != null && !recycled.isRecycled()) {
                    recycled.recycle();
                }
                toBeRemoved.get(i).getName();
            }

            largeBitmapCache.removeAll(toBeRemoved);

        } catch (Exception ex) {
            Log.e("Ralsavia", "PPPdfCache.removeLargeBitmapsForPage - Exception " + ex);
        }
    }

    /**
     * Clearing the page first leaves at most one tile per page; beyond that, the oldest entry at
     * the end is recycled when four are held, so the list never exceeds four tiles. The name must
     * follow buildCacheKey's layout or parseInt throws.
     */
    private void putLargeBitmap(String name, Bitmap bitmap) {
        int newPageIndex = Integer.parseInt(name.split("/")[3]);
        recycleBitmapsForPage(newPageIndex);

        int cacheLimit = 4;
        if (largeBitmapCache.size() >= cacheLimit) {
            NamedBitmap recycledBitmap = largeBitmapCache.remove(largeBitmapCache.size() - 1);
            Bitmap recycled = recycledBitmap.getBitmap();

            if (!recycled.isRecycled()) {
                recycled.recycle();
            }
            largeBitmapCache.remove(recycledBitmap);
        }

        NamedBitmap namedBitmap = new NamedBitmap(name, bitmap);
        largeBitmapCache.add(0, namedBitmap);
    }

    /**
     * Returns how many items of the given size fit in the maximum cache size.
     *
     * @param requestedBytes size of one item
     * @return number of items that fit
     */
    public int cacheUsagePercent(long requestedBytes) {
        // Integer division: a 10,368,000 budget and 2,000,000 per item give 5; zero bytes throws
        // ArithmeticException.
        return (int) (maxCacheBytes / requestedBytes);
    }

    /**
     * Linear exact-name search; the catch covers another thread shrinking the list between size()
     * and get().
     */
    private NamedBitmap findLargeBitmap(String bitmapName) {
        if (largeBitmapCache == null) {
            return null;
        }
        try {
            for (int i = 0; i < largeBitmapCache.size(); i++) {
                NamedBitmap nb = largeBitmapCache.get(i);
                String currName = nb.getName();
                if (currName.equals(bitmapName)) {
                    return nb;
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            Logger.debug("PPPdfCache.getLargeBitmapFromMemoryCache() - Exception: " + ex);
        }
        return null;
    }

    private NamedBitmap findLargeBitmapByPrefix(String bitmapName) {
        if (largeBitmapCache == null) {
            return null;
        }

        try {
            String onlyName = bitmapName.replace("/0/0", "");
            for (int i = 0; i < largeBitmapCache.size(); i++) {
                if (largeBitmapCache.get(i).getName().contains(onlyName)) {
                    return largeBitmapCache.get(i);
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            Logger.debug("PPPdfCache.getLargeBitmapFromMemoryCache - Exception: " + ex);
        }
        return null;
    }

    /**
     * A zero width or height returns the bitmap uncropped; otherwise the top-left width by height
     * region is copied, which must fit inside the source.
     */
    private Bitmap cropBitmap(Bitmap renderedBitmap, int width, int height) {
        return (width == 0 || height == 0) ? renderedBitmap
                : Bitmap.createBitmap(renderedBitmap, 0, 0, width, height);
    }

    /**
     * A recycled entry is dropped and null returned, so the caller requests a new render rather
     * than drawing a dead bitmap.
     */
    private Bitmap findSmallBitmap(String bitmapName) {
        for (int i = 0; i < smallBitmapCache.size(); i++) {
            NamedBitmap nb = smallBitmapCache.get(i);
            String currName = nb.getName();
            if (currName.equals(bitmapName)) {
                Bitmap temp = nb.getBitmap();
                if (temp != null && temp.isRecycled()) {
                    Log.d("Ralsavia", "PPPdfCache.getBitmapFromMemoryCache - " + bitmapName + " was recycled");
                    smallBitmapCache.remove(nb);
                    return null;
                }
                return temp;
            }
        }
        return null;
    }

    /**
     * Refreshes the budget, skips names already present ignoring case, and replaces the last older
     * entry for the same page at another size, matched on the first four key segments. While the
     * summed pixels exceed the budget, the entry farthest from pageIndex is recycled. The new
     * bitmap is dropped instead when every entry is closer than it; when its page equals pageIndex
     * its distance is 0 and it is always kept.
     */
    private void putSmallBitmap(String name, Bitmap out, int pageIndex) {
        updateCacheSize();
        for (int i = 0; i < smallBitmapCache.size(); ++i) {
            if (smallBitmapCache.get(i).getName().compareToIgnoreCase(name) == 0) {
                return;
            }
        }
        int counter = 0;
        String nameFixture = "";
        String[] bitmapNames = name.split("/");
        while (counter < 4) {
            nameFixture += bitmapNames[counter] + "/";
            counter++;
        }

        int duplicateIndex = -1;

        for (int i = 0; i < smallBitmapCache.size(); ++i) {
            if (smallBitmapCache.get(i).getName().contains(nameFixture)) {
                duplicateIndex = i;
            }
        }

        if (duplicateIndex >= 0) {
            smallBitmapCache.remove(duplicateIndex);
        }

        long cacheSize;

        // Example: a 2,000,000 pixel budget holding pages 2 and 9 at 900x1200 each (2,160,000)
        // while adding page 5: distances 3 and 4 select page 9, leaving 1,080,000, and the new
        // page is inserted at the front.
        do {
            cacheSize = 0;
            for (NamedBitmap nb : smallBitmapCache) {
                Bitmap temp = nb.getBitmap();
                int size = temp.getWidth() * temp.getHeight();
                cacheSize += size;
            }
            if (cacheSize > maxCacheBytes) {
                // Just go away if the one to be added is way distant
                int minIndexedDifference = Math.abs(Integer.valueOf(smallBitmapCache.get(0).getName().split("/")[3]) - pageIndex);
                int removeIndex = 0;

                for (int i = 1; i < smallBitmapCache.size(); i++) {
                    int currentDistance = Math.abs(Integer.valueOf(smallBitmapCache.get(i).getName().split("/")[3]) - pageIndex);
                    if (currentDistance > minIndexedDifference
                    || (currentDistance == minIndexedDifference && Integer.valueOf(smallBitmapCache.get(0).getName().split("/")[3]) - pageIndex < 0)) {
                        removeIndex = i;
                        minIndexedDifference = currentDistance;
                    }
                }

                int newBitmapDistance = Math.abs(Integer.valueOf(name.split("/")[3]) - pageIndex);
                if (minIndexedDifference < newBitmapDistance) {
                    return;
                }

                NamedBitmap bitmapToRecycle = smallBitmapCache.remove(removeIndex);
                Bitmap recycled = bitmapToRecycle.getBitmap();

                if (!recycled.isRecycled()) {
                    recycled.recycle();
                }
            }
        } while(cacheSize > maxCacheBytes);

        NamedBitmap namedBitmap = new NamedBitmap(name, out);
        smallBitmapCache.add(0, namedBitmap);
    }

    /**
     * Synchronized with processRequest and the decode methods; every cached bitmap is recycled, so
     * references handed out earlier become unusable.
     */
    public synchronized void clearCaches() {
        if (smallBitmapCache != null) {
            for (NamedBitmap nb : smallBitmapCache){
                Bitmap bitmap = nb.getBitmap();
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            smallBitmapCache.clear();
        }

        if (largeBitmapCache != null) {
            for (int i = 0; i < largeBitmapCache.size(); ++i) {
                Bitmap bitmap = largeBitmapCache.get(i).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            largeBitmapCache.clear();
        }

        memoryCache.clear();
        System.gc();
    }

    /**
     * Only empties the request queue; the current issue itself is set by setIssue.
     */
    public void onIssueChanged(PPIssue currentIssue) {
        if (currentIssue == null) {
            return;
        }
        clearQueue();
    }

    /**
     * Layout is publication/gallery/issue/page/size/offset/x/y with the page padded to three
     * digits, e.g. "p/g/i/007/1200/0/0/0". Other methods split on "/" and read index 3 as the
     * page, so ids containing "/" would shift that position.
     */
    public String buildCacheKey(String pubId, String galleryId, String issueId, int pageIndex, int size, int offset, PointF origin) {
        String internalCoordinates = origin != null? origin.x + "/" + origin.y : "0/0";
        return String.format("%s/%s/%s/%03d/%d/%d/%s", pubId, galleryId, issueId, pageIndex, size, offset, internalCoordinates);
    }

    /**
     * Retrieves a small cached bitmap of the given page, whatever size it was rendered at.
     * @param page the page to look up
     * @return the page bitmap, or null if none is cached
     */
    public Bitmap getCachedPageBitmap(PPPage page) {
        // Keeps only the first four segments, so the first small bitmap of that page at any size
        // matches.
        String bitmapName = buildCacheKey(page.getIssue().getPublicationId(), page.getIssue().getGalleryId(),
                page.getIssue().getMetadataUrlKey(), page.getPageNumber(), 0, 0, null);

        String[] fragments = bitmapName.split("/");

        String key = "";
        int currIndex = 0;
        while (currIndex < 4) {
            key += fragments[currIndex] + "/";
            currIndex++;
        }

        for (int i = 0; i < smallBitmapCache.size(); ++i) {
            NamedBitmap namedBitmap = smallBitmapCache.get(i);
            if (namedBitmap.getName().contains(key)) {
                return namedBitmap.getBitmap();
            }
        }
        
        return null;
    }

    /**
     * Checks the issue's own part file, so it does not depend on currentIssue.
     */
    public boolean isPageDownloaded(PPPage page) {
        PPIssue issue = page.getIssue();
        PPPart part = issue.findPartByPage(page.getPageNumber());

        File file = getIssuePartFile(issue, part.getPartId());
        return file.exists();
    }

    public File getPartFile(String partId) {
        return getIssuePartFile(currentIssue, partId);
    }

    /**
     * Part files are named by the MD5 of the part id inside the issue's files folder, the same
     * name saveDownloadedPart writes.
     */
    public File getIssuePartFile(PPIssue issue, String partId) {
        String path = fileStore.getIssueFilesPath(issue);
        return new File(path, RalsaviaUtilities.md5Hash(partId));
    }

    /**
     * Synchronized on this object so it never uses the shared renderer while processRequest is
     * rendering.
     */
    public synchronized Bitmap decodeRegion(String fileSpec, Rect rect, boolean disableScalingIfInsufficient)
            throws OutOfMemoryError {
        FileSpec spec = new FileSpec(fileSpec);
        return renderer.decodeRegion(spec.getPath(), rect, disableScalingIfInsufficient, spec.openStream(), spec.getIndex());
    }

    public synchronized Bitmap decodeRegionScaled(String fileSpec, RenderScale scale, Rect rect, boolean disableScalingIfInsufficient) {
        FileSpec spec = new FileSpec(fileSpec);
        return renderer.decodeRegionScaled(spec.getPath(), scale.getScale(), rect, disableScalingIfInsufficient, spec.openStream(), spec.getIndex());
    }

    /**
     * Opens the part on a new thread per call and passes the listener a null stream if opening
     * throws IOException; the listener runs on that background thread.
     */
    public void loadPartStreamAsync(final PPPart part, final StreamListener listener) {

        final String partId = part.getPartId();
        final File file = getPartFile(partId);
        Logger.debug("File: " + file.getName());

        Runnable getContents = new Runnable() {
            @Override
            public void run() {
                InputStream contentStream = null;

                try {
                    contentStream = new ObfUtility(PPApplication.getInstance().getApplicationContext()
                            .getString(R.string.ralsavia_bundle_id), part.getSectionIndex()).deobfuscate(file);

                } catch (IOException e) {
                    Logger.debug("Exception:" + e.getMessage());
                }

                Logger.debug("PPPdfCache.getDeobfuscatedStreamFromFileAsync() - Calling OnStreamLoaded");
                listener.onStreamLoaded(contentStream, partId);
            }
        };
        new Thread(getContents).start();

    }

    /**
     * Creates the downloader if needed and prepares its storage with the given context.
     */
    public IssueDownloader bindDocumentLoader(Context context) {
        documentLoader = documentLoader();
        documentLoader.initStorage(context);
        return documentLoader;
    }

    private IssueDownloader documentLoader() {
        if (documentLoader == null) {
            documentLoader = new IssueDownloader(fileStore, this);
        }

        return documentLoader;
    }

    /**
     * Moves the downloaded temp file into place under the MD5 name getIssuePartFile looks for,
     * then deletes the part's info file if one exists.
     */
    void saveDownloadedPart(FileHelper fileHelper, File temp, File storageDir, String partId) throws IOException {
        File destinationPath = new File(storageDir, RalsaviaUtilities.md5Hash(partId));
        fileHelper.moveFile(temp, destinationPath);

        File fileInfo = fileStore.getFileInfoFile(partId);
        if (fileInfo != null && fileInfo.exists()) {
            fileInfo.delete();
        }

        Logger.debug("PPIssueDownloader.processPdfPartRequest - part saved in " + storageDir.getAbsolutePath());
    }

    public void setIssue(PPIssue issue) {
        currentIssue = issue;
    }

    public void clearQueue() {
        requestStack.clear();
    }

    /**
     * The next documentLoader() call builds a new downloader.
     */
    public void resetDocumentLoader() {
        documentLoader = null;
    }

    int queueSize() {
        return requestStack.size();
    }

    public void flushCaches() {
        clearCaches();
    }

    /**
     * Consumes the queue forever on the render thread. The page index is fixed at creation and
     * steers which request popRequest picks.
     */
    private class RenderLoop implements Runnable {
        private final int pageIndex;

        private RenderLoop(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void run() {
            for (;;) {
                try {
                    synchronized (QUEUE_LOCK) {
                        // The emptiness check is repeated after wait returns, so a wake-up with
                        // nothing queued just loops.
                        if (requestStack.isEmpty()) {
                            QUEUE_LOCK.wait();
                        }
                    }

                    if (!requestStack.empty()) {
                        PageRequest request = popRequest(pageIndex);
                        if (request != null) {
                            processRequest(request);
                        }
                    }

                    // The loop ends only when the interrupt flag is seen here; clearing
                    // renderThread lets startRenderThread create a new thread.
                    if (Thread.interrupted()) {
                        renderThread = null;
                        break;
                    }
                } catch (Exception e) {
                    Log.e("Ralsavia", "PPPdfCache.processRequests - exception while processing ", e);
                }
            }
        }
    }

    private void removeRequest(PageRequest request) {
        requestStack.remove(request);
    }

    /**
     * Index -1, or an IssuePageRequest at the bottom of the stack, means plain LIFO from the top.
     * Otherwise the top is the first candidate and another entry replaces it when strictly closer
     * or equally close and after currentPage. Example: current page 10 with [11, 9], 9 on top:
     * distances 1 and -1 tie, so 11 is taken.
     */
    private PageRequest popRequest(int currentPage) {
        PageRequest request = null;

        if (!requestStack.empty()) {
            if (currentPage == -1) {
                request = requestStack.pop();
            } else if (requestStack.firstElement() instanceof IssuePageRequest) {
                request = requestStack.pop();
            } else {
                // Take the request closest to the current page, preferring following pages on a tie
                int closestPage = requestStack.size() - 1;
                int minIndexedDifference = requestStack.get(requestStack.size() - 1).pageIndex - currentPage;
                for (int i = 0; i < requestStack.size() - 1; i++) {
                    int currPage = requestStack.get(i).pageIndex;
                    int currentDistance = currPage - currentPage;

                    if (Math.abs(currentDistance) < Math.abs(minIndexedDifference)
                            || (Math.abs(currentDistance) == Math.abs(minIndexedDifference) && currentDistance > 0)) {
                        closestPage = i;
                        minIndexedDifference = currentDistance;
                    }
                }
                request = requestStack.remove(closestPage);

            }
        }

        return request;
    }

    /**
     * Synchronized with clearCaches and the decode methods. Normal requests try the disk copy
     * first when caching is enabled, and return early without a redraw when the exact url is
     * already a large tile. Up to two renders are attempted while there is no bitmap. Issue
     * requests report success only if their file now exists on disk, while other requests trigger
     * a redraw only when a bitmap was produced.
     */
    private synchronized void processRequest(PageRequest request) {
        Bitmap out = null;
        if (!(request instanceof IssuePageRequest)) {
            File file = fileStore.getIssueFile(request.url, request.issue);
            Assertions.assertTrue(file != null);
            if (cachingEnabled) {
                out = readBitmapFromDisk(file);
            }
            if (out != null) {
                putSmallBitmap(request.url, out, request.pageIndex);
            }
        }

        NamedBitmap nb = findLargeBitmap(request.url);
        if (nb != null && request.url.compareTo(nb.getName()) == 0) {
            return;
        }

        // Skipped entirely when the disk read already produced a bitmap.
        for (int i = 0; out == null && i < 2; i++) {
            long renderingTime = System.currentTimeMillis();
            out = renderBitmap(request);
            renderingTime = System.currentTimeMillis() - renderingTime;
            Log.d("Ralsavia", "PPPdfCache.processRequest - Rendering time for page " + request.pageIndex + ": " + renderingTime);
        }

        if (request instanceof IssuePageRequest) {
            final IssuePageRequest thumbnail = (IssuePageRequest) request;
            final File file = fileStore.getIssueFile(request.url, request.issue);

            boolean fileExists = file != null && file.exists();

            if (fileExists) {
                PPApplication.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        thumbnail.getLoader().onFile(file.getAbsolutePath(), (File) null);
                    }
                });
            } else {
                notifyError(thumbnail.getLoader(), null);
            }
        } else {
            if (out != null && request.getHost() != null) {
                final PageRequest newRequest = request;
                PPApplication.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        PageView host = newRequest.getHost();
                        if (host != null) {
                            host.invalidateIfNeeded();
                        }
                    }
                });
            }
        }
    }

    /**
     * Same as addRequest, but the render thread, if created here, uses the given page index
     * instead of the request's own.
     */
    void addRequestForPage(PageRequest request, int pageIndex) {
        if (!isQueued(request)) {
            try {
                if (!(request instanceof IssuePageRequest)) {
                    removeRequest(request);
                }

                prependRequest(request);

                if (Logger.isEnabled()) {
                    Logger.debug("PPPdfCache.addRequest() - Added request: " + request);
                    Logger.debug("PPPdfCache.addRequest() - Total requests: " + requestStack.size());
                    Logger.debug("PPPdfCache.addRequest() - Requests enqueued: " + requestStack.toString());
                }
                startRenderThread(pageIndex);
            } catch (OutOfMemoryError ex) {
                Log.e("Ralsavia", "PPPdfCache.addRequest - Too many requests, out of memory error", ex);
                handleOutOfMemory();
            }


        }
    }
}
