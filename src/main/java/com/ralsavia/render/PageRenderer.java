package com.ralsavia.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.ralsavia.extraction.TextExtractionCallback;
import com.ralsavia.textsearch.SearchCallback;
import com.ralsavia.textsearch.SearchResult;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The PDF engine of the reader: opens one PDF document (an issue part) at a time, reads its page
 * count and page sizes and extracts and searches its text with PDFBox, and renders its pages or
 * page regions to bitmaps with the platform {@link PdfRenderer}. Page indexes are zero based; page
 * sizes and text rects are in PDF points ({@link #TEXT_DPI} per inch), origin at the top left.
 */
public class PageRenderer {

    private static final String TAG = "PageRenderer";

    /** Resolution of the coordinates that text rects are given in: PDF points. */
    public static final int TEXT_DPI = 72;

    private static final int SNIPPET_CONTEXT = 40;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PageRenderer");
        thread.setDaemon(true);
        return thread;
    });

    private static PageRenderer instance;

    private final File tempDir;
    private OpenPdf document;
    private OpenPdf regionDocument;

    private PageRenderer(Context context) {
        tempDir = context != null ? context.getCacheDir() : null;
        if (context != null) {
            PDFBoxResourceLoader.init(context.getApplicationContext());
        }
    }

    /**
     * The engine shared by the page cache.
     */
    public static synchronized PageRenderer getInstance(Context context) {
        if (instance == null) {
            instance = new PageRenderer(context);
        }
        return instance;
    }

    /**
     * A new engine, with its own open document.
     */
    public static PageRenderer create(Context context) {
        return new PageRenderer(context);
    }

    /**
     * Opens a document, closing the one open before. The stream is read whole and closed.
     *
     * @param loadText also load the text layer now, rather than on the first extraction.
     * @return whether the document could be opened.
     */
    public synchronized boolean openDocument(InputStream in, String name, boolean loadText) {
        closeDocument();
        if (in == null) {
            Log.w(TAG, "openDocument - no stream for " + name);
            return false;
        }
        try {
            document = OpenPdf.open(copyToTempFile(in), name);
            if (loadText) {
                document.textDocument();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "openDocument - cannot open " + name, e);
            closeDocument();
            return false;
        }
    }

    public synchronized boolean isDocumentOpen(String name) {
        return document != null && document.name != null && document.name.equals(name);
    }

    public synchronized boolean hasOpenDocument() {
        return document != null;
    }

    public synchronized void closeDocument() {
        if (document != null) {
            document.close();
            document = null;
        }
        if (regionDocument != null) {
            regionDocument.close();
            regionDocument = null;
        }
    }

    /**
     * The size of a page of the open document, in points.
     */
    public synchronized RectF getPageSize(int index) {
        return new RectF(openDocumentOrThrow().pageSize(index));
    }

    /**
     * Renders a whole page of the open document into a bitmap of the given size.
     */
    public synchronized Bitmap renderPage(int width, int height, int index, String galleryId, String publicationId) {
        OpenPdf pdf = openDocumentOrThrow();
        Log.d(TAG, "renderPage - " + publicationId + "/" + galleryId + " page " + index + " at " + width + "x" + height);
        RectF page = pdf.pageSize(index);
        Matrix transform = new Matrix();
        transform.setScale(width / page.width(), height / page.height());
        return pdf.render(index, width, height, transform);
    }

    /**
     * Renders an area of a page of the open document.
     *
     * @param area  the area of the page, in points.
     * @param scale points per pixel of the bitmap.
     */
    public synchronized Bitmap renderPageRegion(float width, float height, RectF area, int index,
                                                String galleryId, String publicationId, double scale) {
        OpenPdf pdf = openDocumentOrThrow();
        Log.d(TAG, "renderPageRegion - " + publicationId + "/" + galleryId + " page " + index + " area " + area);
        Matrix transform = new Matrix();
        transform.setTranslate(-area.left, -area.top);
        transform.postScale((float) (1 / scale), (float) (1 / scale));
        return pdf.render(index, Math.round(width), Math.round(height), transform);
    }

    /**
     * Renders a page of the PDF file at {@code path} into a bitmap of the size of {@code size}.
     *
     * @param keepAspect keep the page's aspect ratio (the bitmap then fits inside the size) rather
     *                   than stretch the page to the size.
     * @param in         the file's content, read when the file is not the one decoded last.
     * @param pageNumber the page, one based.
     */
    public synchronized Bitmap decodeRegion(String path, Rect size, boolean keepAspect, InputStream in, int pageNumber) {
        OpenPdf pdf = regionDocument(path, in);
        if (pdf == null) {
            return null;
        }
        int index = Math.max(pageNumber - 1, 0);
        RectF page = pdf.pageSize(index);
        float scaleX = size.width() / page.width();
        float scaleY = size.height() / page.height();
        int width = size.width();
        int height = size.height();
        if (keepAspect) {
            scaleX = scaleY = Math.min(scaleX, scaleY);
            width = Math.max(1, Math.round(page.width() * scaleX));
            height = Math.max(1, Math.round(page.height() * scaleY));
        }
        Matrix transform = new Matrix();
        transform.setScale(scaleX, scaleY);
        return pdf.render(index, width, height, transform);
    }

    /**
     * Renders a window of a page of the PDF file at {@code path}, the page being scaled to the size
     * of {@code scale}.
     *
     * @param window the part of the scaled page to render, in pixels of the scaled page.
     */
    public synchronized Bitmap decodeRegionScaled(String path, Rect scale, Rect window, boolean keepAspect,
                                                  InputStream in, int pageNumber) {
        OpenPdf pdf = regionDocument(path, in);
        if (pdf == null) {
            return null;
        }
        int index = Math.max(pageNumber - 1, 0);
        RectF page = pdf.pageSize(index);
        float scaleX = scale.width() / page.width();
        float scaleY = scale.height() / page.height();
        if (keepAspect) {
            scaleX = scaleY = Math.min(scaleX, scaleY);
        }
        Matrix transform = new Matrix();
        transform.setScale(scaleX, scaleY);
        transform.postTranslate(-window.left, -window.top);
        return pdf.render(index, window.width(), window.height(), transform);
    }

    /**
     * Extracts the text of the open document inside an area of a page, and gives it to the
     * callback on the calling thread.
     *
     * @param area           the area, in points.
     * @param sortByPosition read the text in the order of its position on the page rather than in
     *                       the order of the document.
     */
    public void extractText(int index, RectF area, boolean sortByPosition, TextExtractionCallback callback) {
        TextSelection selection = selectText(index, area, sortByPosition);
        callback.onTextExtracted(selection.text, selection.rects, TEXT_DPI);
    }

    /**
     * As {@link #extractText}, extracting in the background and calling back on the handler.
     */
    public void extractTextOnHandler(final int index, final RectF area, final boolean sortByPosition,
                                     final Handler handler, final TextExtractionCallback callback) {
        WORKER.execute(() -> {
            final TextSelection selection = selectText(index, area, sortByPosition);
            handler.post(() -> callback.onTextExtracted(selection.text, selection.rects, TEXT_DPI));
        });
    }

    /**
     * Searches a PDF document in the background, page by page, for a text (ignoring case and
     * runs of white space). Results and progress are posted to the handler, tagged with the
     * search id; {@link SearchCallback#onSearchDone} always comes last. The stream is closed.
     */
    public void search(final Handler handler, final Long searchId, final InputStream in, final String query,
                       final SearchCallback callback) {
        WORKER.execute(() -> {
            String needle = PageText.normalize(query);
            try (PDDocument pdf = PDDocument.load(in)) {
                if (needle.length() > 0) {
                    int pageCount = pdf.getNumberOfPages();
                    for (int index = 0; index < pageCount; index++) {
                        searchPage(pdf, index, needle, handler, searchId, callback);
                    }
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "search - cannot read the document", e);
            } finally {
                closeQuietly(in);
                handler.post(() -> callback.onSearchDone(searchId));
            }
        });
    }

    private void searchPage(PDDocument pdf, final int index, String needle, Handler handler, final Long searchId,
                            final SearchCallback callback) throws IOException {
        PageText page = PageText.read(pdf, index, false);
        String text = page.getText();
        int from = 0;
        int match;
        while ((match = page.indexOf(needle, from)) >= 0) {
            int end = match + needle.length();
            List<Rect> rects = page.lineRects(match, end);
            final SearchResult result = new SearchResult(snippet(text, match, end), null, needle,
                    rects.toArray(new Rect[0]));
            handler.post(() -> callback.onResult(result, searchId, index));
            from = end;
        }
        handler.post(() -> callback.onPageSearched(searchId, index));
    }

    private static String snippet(String text, int start, int end) {
        int from = Math.max(0, start - SNIPPET_CONTEXT);
        int to = Math.min(text.length(), end + SNIPPET_CONTEXT);
        if (from > 0) {
            int space = text.indexOf(' ', from);
            from = space >= 0 && space < start ? space + 1 : from;
        }
        if (to < text.length()) {
            int space = text.lastIndexOf(' ', to);
            to = space >= end ? space : to;
        }
        return (from > 0 ? "..." : "") + text.substring(from, to).trim() + (to < text.length() ? "..." : "");
    }

    private TextSelection selectText(int index, RectF area, boolean sortByPosition) {
        synchronized (this) {
            if (document == null) {
                Log.w(TAG, "selectText - no document open");
                return new TextSelection("", new ArrayList<Rect>());
            }
            try {
                PageText page = PageText.read(document.textDocument(), index, sortByPosition);
                return page.select(area);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "selectText - cannot read the text of page " + index, e);
                return new TextSelection("", new ArrayList<Rect>());
            }
        }
    }

    private OpenPdf openDocumentOrThrow() {
        if (document == null) {
            throw new IllegalStateException("No PDF document open");
        }
        return document;
    }

    private OpenPdf regionDocument(String path, InputStream in) {
        if (regionDocument != null && regionDocument.name.equals(path)) {
            closeQuietly(in);
            return regionDocument;
        }
        if (regionDocument != null) {
            regionDocument.close();
            regionDocument = null;
        }
        if (in == null) {
            Log.w(TAG, "regionDocument - cannot read " + path);
            return null;
        }
        try {
            regionDocument = OpenPdf.open(copyToTempFile(in), path);
            return regionDocument;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "regionDocument - cannot open " + path, e);
            return null;
        }
    }

    private File copyToTempFile(InputStream in) throws IOException {
        File file = File.createTempFile("page-renderer", ".pdf", tempDir);
        try (InputStream source = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        return file;
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                Log.w(TAG, "closeQuietly", e);
            }
        }
    }

    /**
     * Text found in an area of a page, with the rects of its lines.
     */
    static final class TextSelection {
        final String text;
        final ArrayList<Rect> rects;

        TextSelection(String text, ArrayList<Rect> rects) {
            this.text = text;
            this.rects = rects;
        }
    }

    /**
     * An open PDF file: a decrypted copy in the cache folder, deleted on close. PDFBox reads its
     * pages (count, sizes, text); the platform renderer is opened on the first page rendered.
     */
    private static final class OpenPdf {
        final String name;
        private final File file;
        private final PDDocument text;
        private final RectF[] pageSizes;
        private ParcelFileDescriptor descriptor;
        private PdfRenderer renderer;

        private OpenPdf(String name, File file, PDDocument text) {
            this.name = name;
            this.file = file;
            this.text = text;
            this.pageSizes = new RectF[text.getNumberOfPages()];
        }

        static OpenPdf open(File file, String name) throws IOException {
            try {
                return new OpenPdf(name, file, PDDocument.load(file));
            } catch (IOException | RuntimeException e) {
                file.delete();
                throw e;
            }
        }

        RectF pageSize(int index) {
            checkIndex(index);
            if (pageSizes[index] == null) {
                PDPage page = text.getPage(index);
                PDRectangle box = page.getCropBox();
                boolean turned = page.getRotation() % 180 != 0;
                pageSizes[index] = turned ? new RectF(0, 0, box.getHeight(), box.getWidth())
                        : new RectF(0, 0, box.getWidth(), box.getHeight());
            }
            return pageSizes[index];
        }

        Bitmap render(int index, int width, int height, Matrix transform) {
            checkIndex(index);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            try (PdfRenderer.Page page = renderer().openPage(index)) {
                page.render(bitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            }
            return bitmap;
        }

        private PdfRenderer renderer() {
            if (renderer == null) {
                try {
                    descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    renderer = new PdfRenderer(descriptor);
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot render " + name, e);
                }
            }
            return renderer;
        }

        PDDocument textDocument() {
            return text;
        }

        private void checkIndex(int index) {
            if (index < 0 || index >= pageSizes.length) {
                throw new IndexOutOfBoundsException("Page " + index + " of " + pageSizes.length + " in " + name);
            }
        }

        void close() {
            try {
                text.close();
                if (renderer != null) {
                    renderer.close();
                }
                if (descriptor != null) {
                    descriptor.close();
                }
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "close - " + name, e);
            } finally {
                file.delete();
            }
        }
    }
}
