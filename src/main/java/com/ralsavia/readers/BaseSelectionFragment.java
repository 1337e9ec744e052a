/*
 * Lets the user drag a rectangle over a displayed PDF page and maps that rectangle into the page's
 * PDF coordinates so a subclass can act on it. The inner overlay view records the drag on touch
 * and, when the finger lifts, calls beginSelection. That method finds the page and its part,
 * checks that the part file is downloaded and open in the page renderer, and converts the
 * rectangle. It then hands both rectangles to extractSelection. The selectionEnabled flag blocks
 * new drags until the attempt is aborted or the subclass's callback completes.
 */
package com.ralsavia.readers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ralsavia.render.PageRenderer;
import com.ralsavia.extraction.TextExtractionCallback;
import com.ralsavia.reader.ReaderActivityHost;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AlertDialogHelper;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.util.pageload.PdfCache;

import java.io.File;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Base class for fragments that let the user select a rectangle on a PDF page.
 */
public abstract class BaseSelectionFragment extends Fragment {

    /**
     * Bound to the activity's main looper in onAttach, so work posted through it runs on the UI
     * thread.
     */
    protected Handler handler;

    protected ReaderActivityHost activity;

    protected BitmapDrawableLoader resourceLoader;

    private LinearLayout highlightLayout;

    private SelectionOverlayView selectionView;

    private Paint borderPaint;

    private PdfCache pdfFileCache = PdfCache.getInstance();

    private float highlightPadding;

    /**
     * Zero-based page index of the last selection, or -1 after onAttach until a selection starts.
     */
    private int pageIndex;

    /**
     * Index of the selected page inside the current part's own PDF; this is the page number the
     * renderer uses.
     */
    private int partRelativeIndex;

    /**
     * Cached part with its start page and page count, so a lookup is needed only when a selection
     * falls outside this page range.
     */
    private PPPart currentPart;

    private int partStartPage;

    private int partPageCount;

    /**
     * Shared with the overlay view: set on ACTION_DOWN, cleared when a second pointer appears, and
     * checked before moves and the final lift are acted on.
     */
    private boolean selectionInProgress = false;

    @Inject
    ThemeColorSource model;

    @Inject
    AnalyticsTracker analytics;

    /**
     * When false, the overlay draws nothing, though touches are still tracked.
     */
    protected boolean drawSelection = true;
    /**
     * Cleared on ACTION_UP so a second drag cannot start while one is being processed.
     * abortSelection, the extraction callback, an issue with no parts, or ACTION_CANCEL set it
     * back.
     */
    private boolean selectionEnabled = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (ReaderActivityHost) getActivity();
        resourceLoader = new BitmapDrawableLoader(activity.getResources(),
                activity.getAssets());

        handler = new Handler(getActivity().getMainLooper());

        // Resets the page to "none" each time the fragment is attached.
        pageIndex = -1;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        highlightLayout = (LinearLayout) inflater.inflate(R.layout.highlight_layout, container, false);
        // Back is consumed only while the highlight is visible and the reader is zoomed in;
        // otherwise it passes on to default handling.
        highlightLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;

                if ((keyCode == KeyEvent.KEYCODE_BACK) && (highlightLayout.getVisibility() == View.VISIBLE) &&
                        (activity.getReaderView().getZoom() > 1)) {

                    hideHighlight();
                    result = true;
                }
                return result;
            }
        });

        // Injection must come before the members marked @Inject are used.
        ReaderInjector.injectSelectionFragment(this);

        Context context = getContext();
        // 25dp converted to pixels; extractSelectionRect also uses it as a vertical offset when
        // mapping the selection onto the page.
        highlightPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                25, context.getResources().getDisplayMetrics());

        //obtaining the view where we can draw the selection
        selectionView = new SelectionOverlayView(context);
        selectionView.setDrawingCacheEnabled(true);
        highlightLayout.addView(selectionView);

        setupPaint();

        return highlightLayout;
    }

    /**
     * Dashed outline for the selection: 10px drawn, 5px gap, 1px wide, dark gray.
     */
    private void setupPaint() {

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(Color.DKGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.BEVEL);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);
        borderPaint.setStrokeWidth(1);
    }

    /**
     * Creates a default highlight drawable.
     *
     * @param background Background of the drawable to create.
     * @param color      Color for the drawable's shape.
     * @return LayerDrawable.
     */
    protected LayerDrawable createHighlightDrawable(BitmapDrawable background, int color) {

        GradientDrawable circle = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.circle_option_selector);
        // 102 of 255 makes the circle about 40% opaque, so it tints the area behind it.
        circle.setAlpha(102);
        circle.setColor(color);
        final Drawable[] layers = {circle, background};

        int inset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // The circle fills the whole bounds while the background bitmap is inset 4dp on every
        // side, leaving a colored ring around it.
        layerDrawable.setLayerInset(0, 0, 0, 0, 0);
        layerDrawable.setLayerInset(1, inset, inset, inset, inset);

        return layerDrawable;
    }

    /**
     * Hides highlight
     */
    public void hideHighlight() {

        if (highlightLayout != null) {

            // Falls back to the root layout when the inflated layout has no child with this id.
            View layout = highlightLayout.findViewById(R.id.highlight_llayout);

            if (layout == null) {
                layout = highlightLayout;
            }

            layout.setVisibility(View.GONE);
            // Refreshes the options menu so items that depend on highlight visibility are rebuilt.
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Shows highlight
     */
    public void showHighlight() {

        if (highlightLayout != null) {

            View layout = highlightLayout.findViewById(R.id.highlight_llayout);

            if (layout == null) {
                layout = highlightLayout;
            }

            layout.setVisibility(View.VISIBLE);
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * The page is taken from the selection's start x and the vertical midpoint of the reader view.
     * Example: with parts cached at start 10 and count 5, pages 10 to 14 reuse the part, and page
     * 12 gives partRelativeIndex 2.
     */
    protected void beginSelection() {
        PPIssue issue = activity.getIssue();

        if (issue.getParts().size() > 0) {

            float screenYPos = activity.getReaderView().getHeight() * 0.5f;
            int pageNumber = activity.getReaderView().getPageAt(selectionView.startX, screenYPos);
            pageIndex = pageNumber - 1; // readerview is base 1, pdf render is base 0

            if (currentPart != null) {

                // Inclusive range check: the last page of the part is partStartPage +
                // partPageCount - 1.
                if ((pageIndex < partStartPage) ||
                        (pageIndex > partStartPage + partPageCount - 1)) {

                    currentPart = issue.findPartByPage(pageIndex);
                    if (currentPart == null) {
                        abortSelection();
                        return;
                    }
                    partStartPage = currentPart.getStartPage();
                    partPageCount = currentPart.getPageCount();
                }
            } else {
                currentPart = issue.findPartByPage(pageIndex);
                if (currentPart == null) {
                    abortSelection();
                    return;
                }
                partStartPage = currentPart.getStartPage();
                partPageCount = currentPart.getPageCount();
            }

            partRelativeIndex = pageIndex - currentPart.getStartPage();

            Logger.debug("Checking status of pdfEngine and pdf document... ");

            // Three outcomes: the part file is missing, the renderer has no matching document (a
            // load starts and the user must select again), or extraction runs.
            if (!isPartDownloaded(currentPart)) {
                Logger.debug("Cannot begin selection, part not downloaded yet");
                abortSelection();
            } else if (!isPdfReady()) {
                loadPdfOnEngine();
                abortSelection();
            } else {
                extractSelectionAsync();
            }
        } else {
            // An issue with no parts only re-enables selection, with no message and no clearing of
            // the rectangle.
            setSelectionEnabled(true);
        }
    }

    /**
     * Tells the user, erases the drawn rectangle, and re-enables touch selection so a new drag can
     * start.
     */
    private void abortSelection() {
        showUnavailableMessage();
        clearSelectionRect();
        setSelectionEnabled(true);
    }

    /**
     * Ready only when the renderer has a document open and that document is the current part's id.
     */
    private boolean isPdfReady() {
        PageRenderer pdfEngine = activity.getPageRenderer();
        if (!pdfEngine.hasOpenDocument()) {

            //The document has been freed somewhere, meanwhile.
            // Reinitialize the document with the proper file
            Logger.debug("Cannot begin selection, pdf doc released.");

            return false;

        } else if (!pdfEngine.isDocumentOpen(currentPart.getPartId())) {

            //Already running engine has a different file
            //We have to stop the running engine, and load the
            //current configuration
            Logger.debug("Cannot begin selection, on engine is set another file");

            return false;
        } else {
            //Engine is ready, right file is set
            Logger.debug("Selection can be started. \n");

            return true;
        }
    }

    /**
     * Looks up the part from pageIndex again and makes it the current part. The stream is loaded
     * in the background and opened in the renderer through openPdfStream when it arrives.
     */
    private void loadPdfOnEngine() {
        PPIssue issue = getReaderActivity().getIssue();
        if (issue == null) {
            Logger.warn("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current issue null");
            return;
        }

        PPPart part = issue.findPartByPage(pageIndex);
        if ((part == null) || (part.getPartId() == null)) {
            Logger.warn("BaseSelectionFragment.setPdfDocOnEngine() - Cannot set document, current part or remote url null");
            return;
        }

        currentPart = part;

        pdfFileCache.loadPartStreamAsync(part, (fis, docName) -> openPdfStream(fis, docName));
    }

    private void openPdfStream(InputStream fis, String docName) {
        getReaderActivity().getPageRenderer().openDocument(fis, docName, true);
    }

    private void showUnavailableMessage() {
        try {
            Context context = getContext();
            new AlertDialogHelper(context, null,
                    context.getString(R.string.sp_operation_still_not_available_this_page),
                    true, context.getString(R.string.sp_ok), null, null).show();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same child-or-root lookup as hideHighlight. Requires onCreateView to have run,
     * since highlightLayout is used without a null check.
     */
    public boolean isHighlightVisible() {
        View layout = highlightLayout.findViewById(R.id.highlight_llayout);

        if (layout == null) {
            layout = highlightLayout;
        }

        return layout.getVisibility() == View.VISIBLE;
    }

    protected ReaderActivityHost getReaderActivity() {
        return activity;
    }

    protected void extractSelectionAsync() {
        Thread extractionAndImageProcessing = new Thread(new Runnable() {
            @Override
            public void run() {

                //Extracting the rect from the pdf using the current selection
                RectF rectInPdfSpace = extractSelectionRect();

                // A null rect means there was no open document or the mapping threw. A bottom or
                // right of exactly 0 is also rejected; both cases reload the part and abort.
                if ((rectInPdfSpace == null) ||
                        ((rectInPdfSpace.bottom == 0) ||
                                (rectInPdfSpace.right == 0))) {

                    Logger.debug("Problem in extracted rect. Reset and require engine to set the pdf.");
                    loadPdfOnEngine();
                    abortSelection();
                } else {
                    Logger.debug("Extracted rect valid. Calling onExtractionRectF...");

                    // Passes the screen-space rectangle and its PDF-space mapping. The subclass
                    // must call onComplete, or touch selection stays disabled.
                    extractSelection(
                            selectionView.selectionRect,
                            rectInPdfSpace,
                            new SelectionCallback() {

                                @Override
                                public void onComplete() {
                                    setSelectionEnabled(true);
                                }
                            }
                    );
                }
            }
        });

        extractionAndImageProcessing.run();
    }

    /**
     * Returns null if no document is open or any step throws.
     */
    private RectF extractSelectionRect() {

        RectF rect = null;

        try {

            PageRenderer pdfEngine = activity.getPageRenderer();
            if (!pdfEngine.hasOpenDocument()) {
                //document has been freed somewhere, meanwhile
            } else {

                Logger.debug("Extracting selection rect from pdf");

                //obtaining originally drawn bitmap page size (in pdf format)
                RectF pdfSize = pdfEngine.getPageSize(partRelativeIndex);
                // The reader view counts pages from 1, so it is given pageIndex + 1.
                RectF pageRect = activity.getReaderView().getPageBounds(pageIndex + 1);

                //Obtaining original drawn bitmap top-left position
                float offsetX = pageRect.left;
                // The padding is subtracted from the page's top edge, which moves the vertical
                // origin up by that amount.
                float offsetY = pageRect.top - highlightPadding;

                //computing scale factor to adapt the view coordinates to the original PDF file coordinates
                float scaleFactorX = pageRect.width() / pdfSize.width();
                // Example: a page drawn 600x800 px for a 300x400 PDF page gives a scale of 2 on
                // each axis.
                float scaleFactorY = pageRect.height() / pdfSize.height();

                //obtaining new mapped rect
                float left = (selectionView.selectionRect.left - offsetX) / scaleFactorX;
                // With page left 40, offsetY 75 and scale 2, a selection at left 140 and top 275
                // maps to PDF left 50 and top 100.
                float top = (selectionView.selectionRect.top - offsetY) / scaleFactorY;
                float right = (selectionView.selectionRect.right - offsetX) / scaleFactorX;
                float bottom = (selectionView.selectionRect.bottom - offsetY) / scaleFactorY;
                rect = new RectF(left, top, right, bottom);
            }
        } catch (Exception e) {
            Logger.error("Error extracting selection rect. " + e.getMessage());
        }

        Logger.debug("Extracted RectF: " + rect);

        return rect;
    }

    protected void clearSelectionRect() {
        selectionView.selectionRect.setEmpty();
        selectionView.invalidate();
    }

    /**
     * Both text requests use partRelativeIndex from the last beginSelection, so they are only
     * meaningful after it has run.
     */
    protected void requestSelectionText(RectF rectToExtract, TextExtractionCallback callback) {
        activity.getPageRenderer().extractText(partRelativeIndex, rectToExtract, false, callback);
    }

    protected void requestSelectionTextOnHandler(RectF rectToExtract, TextExtractionCallback callback) {
        // Passes the main-looper handler from onAttach along with the callback.
        activity.getPageRenderer().extractTextOnHandler(partRelativeIndex, rectToExtract, false, handler, callback);
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    /**
     * Called only with a validated PDF-space rectangle, and its callback re-enables selection.
     */
    abstract void extractSelection(Rect selectionRect, RectF rectF, SelectionCallback callback);

    /**
     * Checks only that the cached file for the part id exists on disk.
     */
    protected boolean isPartDownloaded(PPPart part) {
        File partFile = pdfFileCache.getPartFile(part.getPartId());

        return partFile.exists();
    }

    public void setSelectionEnabled(boolean isEnabled) {
        selectionEnabled = isEnabled;
    }

    public interface SelectionCallback {
        void onComplete();
    }

    /**
     * Transparent touch layer that records a rectangle in its own pixel coordinates and draws it
     * over a bitmap buffer.
     */
    public class SelectionOverlayView extends View {

        private Rect selectionRect;
        private Paint bitmapPaint;
        private Bitmap buffer;

        Context context;

        /**
         * Anchor of the current drag; extendSelectionTo compares each move against it to decide
         * which edge to move.
         */
        private float startX;
        private float startY;

        public SelectionOverlayView(Context context) {
            super(context);
            this.context = context;

            selectionRect = new Rect();
            bitmapPaint = new Paint(Paint.DITHER_FLAG);

            startX = 0;
            startY = 0;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);

            // The buffer is recreated at the new view size on each size change, so earlier
            // contents are lost.
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (drawSelection) {
                canvas.drawBitmap(buffer, 0, 0, bitmapPaint);
                canvas.drawRect(selectionRect, borderPaint);
            }
        }

        private void startSelectionAt(float x, float y) {
            startX = x;
            startY = y;

            // Starts as a zero-size rectangle at the touch point; coordinates are cut to whole
            // pixels.
            selectionRect.set((int) x, (int) y, (int) x, (int) y);
        }

        /**
         * Only the edge on the side of the anchor the finger is on moves. Example: anchor
         * (100,200) and a move to (80,250) sets left to 80 and bottom to 250, leaving right at 100
         * and top at 200.
         */
        private void extendSelectionTo(float x, float y) {
            if (x < startX) {
                selectionRect.left = (int) x;
            } else {
                selectionRect.right = (int) x;
            }
            if (y < startY) {
                selectionRect.top = (int) y;
            } else {
                selectionRect.bottom = (int) y;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            // A second pointer cancels the drag in progress, for example when the user starts
            // pinching, whether or not selection is enabled.
            if (event.getPointerCount() > 1) {
                selectionInProgress = false;
            } else if (selectionEnabled) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        selectionInProgress = true;
                        startSelectionAt(x, y);
                        invalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (selectionInProgress) {
                            extendSelectionTo(x, y);
                            invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (selectionInProgress) {
                            // Disables further drags before processing, so repeated lifts cannot
                            // start overlapping selections.
                            selectionEnabled = false;
                            beginSelection();
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        selectionEnabled = true;

                    default:
                        break;
                }
            }

            // Every event is consumed, so touches on this overlay do not reach views beneath it.
            return true;
        }
    }
}
