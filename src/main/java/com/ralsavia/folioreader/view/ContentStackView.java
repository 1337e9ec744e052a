package com.ralsavia.folioreader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsavia.folioreader.Article;
import com.ralsavia.folioreader.Asset;
import com.ralsavia.folioreader.ContentStack;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.R;
import com.ralsavia.folioreader.Span;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.media.FolioMediaPlayer;
import com.ralsavia.folioreader.detector.GestureDetectors;
import com.ralsavia.folioreader.detector.ScaleDetector;
import com.ralsavia.folioreader.overlay.Overlay;
import com.ralsavia.folioreader.spine.ItemSource;
import com.ralsavia.folioreader.view.overlay.OverlayView;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.LoadStates;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.folio.FolioCallback;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.readers.ui.GestureTouchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The ContentStackView is a view to properly place and layout the content of a single Stack.
 * 
 */
public class ContentStackView extends FrameLayout implements ActionMarker, FolioCallback
{
    private BitmapLruCache bitmapCache;
    /**
     * Replaced in setupScale. Also used for sizing items when no child view exists yet.
     */
    private float scale = 1;
    private FolioMediaPlayer mediaPlayer;

    // canvas where to place the contents from which most of Ralsavia layout is derived
    private RelativeLayout contentsCanvas;

    // asset's container
    private RelativeLayout assetsCanvas;

    // overlay's container
    private OverlaysLayout overlaysLayout;

    // diagnostics's container
    private RelativeLayout diagnosticsCanvas;

    private ContentStack stackData;

    private ProgressBar progressBar;
    private final ProgressColorStyler progressTinter = new ProgressColorStyler();

    /**
     * Recomputed on every layoutStack pass. The width is the widest item and the height is the sum
     * of all item heights.
     */
    private int stackWidth = 0;
    private int stackHeight = 0;

    /**
     * While set, refresh does nothing. The flag is also passed to overlay layout.
     */
    private boolean paused = false;

    private float zoomLevel = 1;

    // scroll view to scroll vertically the stack
    private StackVertScrollView verticalScrollView;

    // scroll view to scroll horizontally the content (mainly when zooming)
    private StackHorScrollView horizontalScrollView;

    private PPFolioViewPager viewPager;

    private GestureTouchListener touchListener;
    private GestureDetectors gestureHandler;
    private RelativeLayout loadingPanel;

    /**
     * Constructor.
     * 
     * @param context
     *            the current context
     * @param attrs
     *            the attribute set read from the XML layout
     */
    public ContentStackView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // When inflated from XML, child views are added only after this constructor returns. These
        // lookups can therefore be null until attachStackData calls initViews again.
        initViews();
    }

    private void initViews()
    {
        // FrameLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        contentsCanvas = (RelativeLayout) findViewById(R.id.folio_contents_canvas);
        assetsCanvas = (RelativeLayout) findViewById(R.id.folio_assets_canvas);
        overlaysLayout = (OverlaysLayout) findViewById(R.id.folio_overlays_canvas);
        diagnosticsCanvas = (RelativeLayout) findViewById(R.id.folio_diagnostics_canvas);
    }

    /**
     * Is the device in landscape or portait mode.
     * 
     * @return the orientation
     */
    public boolean isLandscape()
    {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onAttachedToWindow()
    {
        // stackData must be set through attachStackData before the view reaches a window. The
        // listener is removed on detach so callbacks stop.
        stackData.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        stackData.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onComplete(String type)
    {
        // Unknown types are ignored. A null type throws, as a Java string switch does.
        switch (type)
        {
        case "Status":
            updateStatus();
            break;
        case "DownloadProgress":
            updateDownloadProgress();
            break;
        default:
            break;
        }

    }

    private void updateStatus()
    {
        LoadStates.LoadState status = stackData.getStatus();
        switch (status)
        {
        case LOADED:
            loadingPanel.setVisibility(View.GONE);
            // Re-applies the current display mode, so layout is redone once loading finishes.
            applyRenderingMode(stackData.getDisplayMode(), isLandscape());
            break;
        default:
            break;
        }
    }

    private void updateDownloadProgress()
    {
        // The progress is read when the posted task runs on the UI queue, not when the callback
        // arrives.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                int progress = stackData.getProgress();
                // Zero shows an indeterminate bar. Any other value is shown as a percentage out of
                // 100.
                if (progress == 0)
                {
                    progressBar.setIndeterminate(true);
                }
                else
                {
                    progressBar.setIndeterminate(false);
                    progressBar.setMax(100);
                    progressBar.setProgress(progress);
                }
            }
        });
    }

    /**
     * Set the rendering mode
     * 
     * @param mode
     *            the content's rendering mode as indicated by the ContentState enumerator
     * @param landscape
     *            is in landscape mode
     */
    public void setRenderingMode(Folio.ContentState mode, boolean landscape)
    {
        // Compares against the current device orientation, not the one last applied. Nothing is
        // laid out when both match.
        if ((stackData.getDisplayMode() != mode) || (isLandscape() != landscape))
        {
            applyRenderingMode(mode, landscape);
        }
    }

    private void applyRenderingMode(Folio.ContentState mode, boolean landscape)
    {
        // Must be read before applyContentState, because isModeChanged compares it with the new
        // mode.
        Folio.ContentState oldMode = stackData.getDisplayMode();
        stackData.applyContentState(mode, landscape);
        Rect bounds = getVisibleBounds();
        boolean changedMode = isModeChanged(oldMode);
        // Item regions are reloaded during layout only when the view type or the
        // content/non-content kind changed.
        layoutStack(landscape, changedMode);
        layoutOverlays(bounds, landscape);
        stackData.loadOverlayViews(0.0, null);
    }

    /**
     * Reset the stack to a well defined default state.
     * 
     * @param landscape
     *            is landscape mode
     */
    public void reset(boolean landscape)
    {
        // Zoom goes back to 1 before recycling and layout, so sizes are computed unzoomed.
        zoomLevel = 1;
        recycleItems();
        // Layout follows the current device orientation. The landscape argument only reaches
        // setRenderingMode.
        layoutStack(isLandscape(), false);
        layoutOverlays(getVisibleBounds(), isLandscape());
        updateVisibleItems();
        setRenderingMode(Folio.ContentState.ContentInvisible, landscape);
    }

    private void layoutStack(boolean landscape, boolean modeChanged)
    {
        // Does nothing until a stack is attached.
        if (stackData == null)
        {
            return;
        }

        Rect bounds = getVisibleBounds();
        stackWidth = 0;
        stackHeight = 0;
        // Items stack vertically, each placed at the running height. For example, items 800 and
        // 600 high at zoom 1 get tops 0 and 800, and stackHeight becomes 1400.
        List<ZoomableView> assets = getStackItems(isLandscape());
        for (int i = 0; i < assets.size(); i++)
        {
            ZoomableView asset = assets.get(i);
            Span size = layoutItem(asset, stackHeight);
            if (modeChanged)
            {
                updateItemVisibility(asset, bounds, zoomLevel);
            }
            // A Span holds width in start and height in end.
            stackWidth = (int) Math.max(stackWidth, size.getStart());
            stackHeight += size.getEnd();
        }

        // update the canvas metrics
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(stackWidth, stackHeight);
        contentsCanvas.setLayoutParams(params);

        setupScrollViews(landscape);
    }

    /**
     * Attach a stack to this view and initialise its layout.
     * 
     * @param stack
     *            the stack data
     * @param scale
     *            the scale currently in use
     * @param bitmapCache_
     *            the bitmap cache the stack's images are loaded through
     * @param pager
     *            the parent view pager given by the folio
     * @param mediaPlayer_
     *            the media player
     * @param loadingPanel_
     *            the loading panel for the current ContentStackView
     * @param landscape_
     *            the current orientation
     * @param contentScrollView
     *            the horizontal scroll view
     * @param verticalScrollView_
     *            the vertical scroll view
     * @param touchListener_
     *            the touch listener for the loading panel
     * @param gestureHandler_
     *            the scale and tap detectors
     */
    public void attachStackData(ContentStack stack, float scale, BitmapLruCache bitmapCache_, PPFolioViewPager pager, FolioMediaPlayer mediaPlayer_,
            RelativeLayout loadingPanel_, boolean landscape_, StackHorScrollView contentScrollView, StackVertScrollView verticalScrollView_,
            GestureTouchListener touchListener_, GestureDetectors gestureHandler_)
    {
        // Order matters: the fields must be set before initViews and the setup calls, which all
        // read them.
        bitmapCache = bitmapCache_;
        viewPager = pager;
        mediaPlayer = mediaPlayer_;
        touchListener = touchListener_;
        gestureHandler = gestureHandler_;
        stackData = stack;
        loadingPanel = loadingPanel_;
        verticalScrollView = verticalScrollView_;
        horizontalScrollView = contentScrollView;

        // initialise views
        initViews();
        setupLoadingPanel();
        // Scale is set before the scroll views, because their size falls back to stack dimensions
        // times scale when no item exists.
        setupScale(scale);
        setupScrollViews(landscape_);

        // initialise the stack
        setRenderingMode(Folio.ContentState.ContentInvisible, landscape_);
    }

    private void setupLoadingPanel()
    {
        loadingPanel.setOnTouchListener(touchListener);
        // setOnClickListener marks the panel clickable even with null, so taps stop at the panel.
        loadingPanel.setOnClickListener(null);

        // progress tint
        progressBar = (ProgressBar) loadingPanel.findViewById(R.id.stack_loading_panel_progress_bar);
        // Falls back to white when the configuration has no such color.
        int color = PPConfiguration.getInstance().getColorOrDefault("css-basic-color", Color.WHITE);
        progressTinter.styleProgressBar(getResources(), color, progressBar);

        LoadStates.LoadState mStatus = stackData.getStatus();
        TextView titleView = (TextView) loadingPanel.findViewById(R.id.stack_loading_panel_title);
        TextView kickerView = (TextView) loadingPanel.findViewById(R.id.stack_loading_panel_kicker);
        switch (mStatus)
        {
        case NEEDSLOADING:
        case LOADING:
            // The title and kicker come from the first region. A null or empty list leaves the
            // texts unchanged.
            List<Article> articles = stackData.getRegions();
            if (articles != null && !articles.isEmpty())
            {
                Article article = articles.get(0);
                titleView.setText(article.getTitle());
                kickerView.setText(article.getKicker());
            }
            break;
        case LOADED:
            loadingPanel.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    private void setupScale(float scale_)
    {
        int dataWide = stackData.getWideDimension();
        int dataNarrow = stackData.getNarrowDimension();

        Folio folio = stackData.getFolio();
        int folioWide = folio.getTotalPages();
        int folioNarrow = folio.getPageCount();

        // The caller's scale is reused only when both stack dimensions equal the folio's values.
        // Otherwise a scale is computed for this stack's own dimensions.
        if ((dataWide == folioWide) && (dataNarrow == folioNarrow))
        {
            scale = scale_;
        }
        else
        {
            scale = XmlAttributes.getScaleFactor(viewPager.getContext(), isLandscape(), dataWide, dataNarrow);
        }
    }

    private void setupScrollViews(boolean landscape)
    {
        // Each side is capped to the screen. For example, an item of 1200x1800 on a 1080x1920
        // screen gives 1080x1800.
        Span scrollSize = computeScrollViewSize(landscape);
        int width = (int) scrollSize.getStart();
        int height = (int) scrollSize.getEnd();

        // the vertical scroll view is sized to the maximum area the content stack can take up
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);
        verticalScrollView.setLayoutParams(p);
    }

    private Span computeScrollViewSize(boolean landscape)
    {
        DisplayMetrics displayMetrics = PPApplication.getInstance().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        int height = getItemHeight(landscape);
        int width = getItemWidth(landscape);
        if (height > screenHeight)
        {
            height = screenHeight;
        }
        if (width > screenWidth)
        {
            width = screenWidth;
        }

        return new Span(width, height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Without a gesture handler, no event is handled, not even by children.
        if (gestureHandler != null)
        {
            int action = ev.getActionMasked();
            // A single-finger down starts a new gesture. It goes to children, the scale detector
            // and the tap detector alike, so each one sees the start.
            boolean reset = action == MotionEvent.ACTION_DOWN && ev.getPointerCount() == 1;

            if (reset)
            {
                return dispatchAllTouch(ev);
            }

            // Later events go to the scale detector first. While it is scaling, children and taps
            // get nothing. Taps are tried only when no child consumed the event.
            boolean hasScale = handleScaleTouch(ev);
            if (!hasScale)
            {
                boolean passOn = dispatchToChildren(ev);
                if (!passOn)
                {
                    return handleGestureTouch(ev);
                }
            }
            return true;
        }
        return false;
    }

    private boolean dispatchAllTouch(MotionEvent ev)
    {
        // All three always run; none is skipped by an earlier result.
        boolean passOn = dispatchToChildren(ev);
        boolean hasScale = handleScaleTouch(ev);
        boolean hasGesture = handleGestureTouch(ev);
        return passOn || hasScale || hasGesture;
    }

    private boolean dispatchToChildren(MotionEvent ev)
    {
        boolean passOn = super.dispatchTouchEvent(ev);
        if (!passOn)
        {
            // If unconsumed, the same event is dispatched again, once per child, stopping at the
            // first that consumes it.
            for (int index = 0; index < getChildCount(); ++index)
            {
                passOn = super.dispatchTouchEvent(ev);
                if (passOn)
                {
                    break;
                }
            }
        }
        return passOn;
    }

    private boolean handleScaleTouch(MotionEvent ev)
    {
        ScaleDetector scale = gestureHandler.getScaleDetector();
        scale.onTouchEvent(ev);
        return scale.isInProgress();
    }

    private boolean handleGestureTouch(MotionEvent ev)
    {
        return gestureHandler.getTapDetector().onTouchEvent(ev);
    }

    private boolean isModeChanged(Folio.ContentState comparatorMode)
    {
        // A change of preview type, or a move between content and non-content modes, both count.
        // For example, ScrubberVisible to ScrubberInvisible keeps SCRUBBER but leaves content
        // mode.
        boolean viewTypeChanged = toViewType(comparatorMode) != toViewType(stackData.getDisplayMode());
        boolean containerTypeChanged = isContentMode(comparatorMode) != isContentMode(stackData.getDisplayMode());
        return viewTypeChanged || containerTypeChanged;
    }

    /**
     * Check if a rendering mode corresponds to a primary rendering mode i.e. "content mode".
     * 
     * @param mode
     *            the rendering mode to check
     * @return whether the mode is primary or not
     */
    public static boolean isContentMode(Folio.ContentState mode)
    {
        switch (mode)
        {
        case ContentActive:
        case ContentVisible:
        case ContentInvisible:
        case ScrubberVisible:
            return true;
        default:
            return false;
        }
    }

    /**
     * Get the view type for a rendering mode
     * 
     * @param mode
     *            the mode of interest
     * @return the view type
     */
    public static Folio.PreviewType toViewType(Folio.ContentState mode)
    {
        // None maps to null. All modes not listed, such as ContentActive and ContentVisible, map
        // to CONTENT.
        switch (mode)
        {
        case ContentInvisible:
            return Folio.PreviewType.THUMBNAIL;
        case ScrubberVisible:
        case ScrubberInvisible:
            return Folio.PreviewType.SCRUBBER;
        case None:
            return null;
        default:
            return Folio.PreviewType.CONTENT;
        }
    }

    private List<ZoomableView> getStackItems(boolean isLandscape)
    {
        List<ZoomableView> items = new ArrayList<ZoomableView>();
        // Returns an empty list before a stack or its assets exist.
        if (stackData == null || stackData.getAssets() == null)
        {
            return items;
        }
        List<Asset> assets = stackData.getAssets();

        // only the assets for the requested orientation
        for (int i = 0; i < assets.size(); i++)
        {
            Asset asset = assets.get(i);

            if (asset.isLandscape() != isLandscape)
            {
                continue;
            }
            // Views are reused by tag, but new ones are not added to the canvas here; layoutItem
            // adds them. Until then they have no layout params, so getItemBounds returns null and
            // visibility updates skip them.
            ZoomableView item = getOrCreateItem(asset);
            items.add(item);
        }
        return items;
    }

    private Span layoutItem(ZoomableView item, int offset)
    {
        Span size = item.getScaledSize();
        // Zoom is applied and then truncated. For example, 768 at zoom 1.5 gives 1152.
        int width = (int) (size.getStart() * zoomLevel);
        int height = (int) (size.getEnd() * zoomLevel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = offset;
        item.setLayoutParams(params);

        // add the view in the stack if necessary
        if (assetsCanvas.findViewWithTag(((View) item).getTag()) == null)
        {
            assetsCanvas.addView((View) item);
        }
        return new Span(width, height);
    }

    /**
     * Update the loaded items for to the current screen
     */
    private void updateVisibleItems()
    {
        if (stackData == null)
        {
            return;
        }
        Rect bounds = getVisibleBounds();
        List<ZoomableView> assets = getStackItems(isLandscape());
        for (int i = 0; i < assets.size(); i++)
        {
            ZoomableView asset = assets.get(i);
            updateItemVisibility(asset, bounds, zoomLevel);
        }
    }

    private void updateItemVisibility(ZoomableView item, Rect visible, float zoomLevel)
    {
        Rect position = getItemBounds(item, zoomLevel);
        if (position == null)
        {
            return;
        }
        // Items on screen load only their visible part, in item-local coordinates. Off-screen
        // items are recycled only if they are PageImageViews.
        if (Rect.intersects(visible, position))
        {
            Rect intersection = intersectionOf(position, visible);
            item.loadRegion(intersection, zoomLevel);
        }
        else
        {
            // recycle if a PageImageView
            if (item instanceof PageImageView)
            {
                item.recycle();
            }
        }
    }

    /*
     * Get the bounds of a zoomable item at @code{zoomLevel}.
     */
    public static Rect getItemBounds(ZoomableView item, float zoomLevel)
    {
        Span dimensions = item.getScaledSize();
        if (dimensions != null)
        {
            int width = (int) (dimensions.getStart() * zoomLevel);
            int height = (int) (dimensions.getEnd() * zoomLevel);

            // These params are the RelativeLayout params set by layoutItem.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((View) item).getLayoutParams();
            if (params != null)
            {
                // layoutItem never sets leftMargin, so it is 0 for stacked items.
                int xOffset = params.leftMargin;
                int yOffset = params.topMargin;
                return new Rect(xOffset, yOffset, (xOffset + width), (yOffset + height));
            }
        }
        return null;
    }

    /**
     * Returns the overlap relative to the target's top-left corner. For example, target
     * (0,800,1000,1600) and window (0,600,1080,1800) give (0,0,1000,800). Callers pass only
     * intersecting rects.
     */
    private Rect intersectionOf(Rect targetRegion, Rect window)
    {
        int maxLeft = Math.max(targetRegion.left, window.left);
        int maxTop = Math.max(targetRegion.top, window.top);
        int minRight = Math.min(targetRegion.right, window.right);
        int minBottom = Math.min(targetRegion.bottom, window.bottom);

        int intersectLeft = maxLeft - targetRegion.left;
        int intersectTop = maxTop - targetRegion.top;
        int intersectRight = minRight - targetRegion.left;
        int intersectBottom = minBottom - targetRegion.top;

        return new Rect(intersectLeft, intersectTop, intersectRight, intersectBottom);
    }

    private ZoomableView getOrCreateItem(Asset asset)
    {
        Object tag = asset.asObject();
        ZoomableView item = (ZoomableView) assetsCanvas.findViewWithTag(tag);
        if (item != null)
        {
            return item;
        }

        return createItem(asset, tag);
    }

    private ZoomableView createItem(Asset asset, Object tag)
    {
        Context context = getContext();
        ZoomableView item;
        if (isWebItem(asset))
        {
            item = new AssetWebView(context, asset, scale);
        }
        else
        {
            ItemSource thumbnail = asset.getThumbnail();
            item = new TranslatedPageImageView(context, thumbnail, asset, scale, bitmapCache);
        }
        ((View) item).setTag(tag);
        return item;
    }

    private boolean isWebItem(Asset asset)
    {
        // The CONTENT rendition decides the view: WEB gets an AssetWebView, anything else a
        // thumbnail image view.
        Folio.ContentType type = XmlAttributes.findByType(asset.getRenditions(), Folio.PreviewType.CONTENT).getType();
        return type == Folio.ContentType.WEB;
    }

    /**
     * Recycles all the content views rescued by this stack view.
     */
    public void recycleItems()
    {
        // Every child of the assets canvas must be a ZoomableView. Views are recycled but stay in
        // the canvas.
        for (int i = 0; i < assetsCanvas.getChildCount(); ++i)
        {
            ZoomableView view = (ZoomableView) assetsCanvas.getChildAt(i);
            view.recycle();
        }
    }

    /**
     * Layout the overlays
     * 
     * @param bounds
     *            the visible bounds
     * @param landscape
     *            layout the overlays for landscape
     */
    private void layoutOverlays(Rect bounds, boolean landscape)
    {
        Assertions.assertNotNull(stackData);

        // Any mode other than ContentActive or ContentVisible removes all overlay views and hides
        // both containers.
        if (!isContentVisible())
        {
            clearOverlays();
            return;
        }

        List<Overlay> overlays = stackData.getOverlays();
        if (overlays != null)
        {
            for (int index = 0; index < overlays.size(); ++index)
            {
                Overlay overlay = overlays.get(index);
                addOverlay(bounds, landscape, overlay);
            }
        }
        overlaysLayout.setVisibility(View.VISIBLE);
        diagnosticsCanvas.setVisibility(View.VISIBLE);
    }

    /**
     * Add the view of an overlay, laid out for the visible bounds.
     * 
     * @param bounds
     * @param landscape
     * @param overlay
     */
    private void addOverlay(Rect bounds, boolean landscape, Overlay overlay)
    {
        // Overlays without a view are skipped.
        OverlayView view = overlay.getView(getContext(), mediaPlayer, this, overlaysLayout, landscape, scale, bitmapCache, verticalScrollView, viewPager);
        if (view == null)
        {
            return;
        }

        Rect scaledBounds = overlay.getScaledBounds(scale, zoomLevel, isLandscape());
        Folio.ContentState mode = resolveMode(bounds, scaledBounds);
        XmlAttributes.applyRectLayout(scaledBounds, view, zoomLevel, landscape, paused);
        // Repeated layout passes reuse an existing view instead of adding a duplicate.
        overlaysLayout.addOverlayIfAbsent(view);

        // The state is applied after the view is laid out and added.
        overlay.applyContentState(mode, landscape);
    }

    private Folio.ContentState resolveMode(Rect bounds, Rect overlayBounds)
    {
        // Only change modes if visible content changes
        Folio.ContentState mode = stackData.getDisplayMode();
        // Only ContentActive changes, and only for overlays outside the visible bounds. Every
        // other mode passes through unchanged.
        if (mode == Folio.ContentState.ContentActive)
        {
            boolean visible = Rect.intersects(overlayBounds, bounds);
            if (!visible)
            {
                // The overlay is outside the visible bounds, so reset to Visible
                mode = Folio.ContentState.ContentVisible;
            }
        }
        return mode;
    }

    /**
     * Is the content for this stack currently in a visible state? i.e. ContentActive or ContentVisible
     * 
     * @return visible
     */
    public boolean isContentVisible()
    {
        switch (stackData.getDisplayMode())
        {
        case ContentActive:
        case ContentVisible:
            return true;
        default:
            return false;
        }
    }

    private void clearOverlays()
    {
        overlaysLayout.removeAllViews();
        diagnosticsCanvas.removeAllViews();

        overlaysLayout.setVisibility(View.GONE);
        diagnosticsCanvas.setVisibility(View.GONE);
    }

    public void refresh()
    {
        if (!paused)
        {
            updateVisibleItems();
        }
    }

    public void scrollToPage(int offset)
    {
        DisplayMetrics metrics = PPApplication.getInstance().getDisplayMetrics();
        offset = getScrollOffset(metrics, offset);
        setRenderingMode(modeForZoom(offset), isLandscape());
    }

    private int getScrollOffset(DisplayMetrics metrics, int offset)
    {
        int screenWidth = metrics.widthPixels;
        int itemWidth = getItemWidth(isLandscape());
        // When the item is narrower than the screen, the offset becomes the side margin minus the
        // offset. For example, screen 1080 and item 768 give 156 - offset.
        if (itemWidth < screenWidth)
        {
            offset = ((screenWidth - itemWidth) / 2) - offset;
        }
        return offset;
    }

    private Folio.ContentState modeForZoom(int offset)
    {
        Folio.ContentState ROCKY_LIMIT = Folio.ContentState.ContentVisible;
        // An offset above zoomLevel * 8 gives ContentVisible; anything else gives
        // ContentInvisible. At zoom 1, 9 is visible and 8 is not.
        float threshold = zoomLevel * 8.0f;
        ROCKY_LIMIT = (offset > threshold) ? ROCKY_LIMIT : Folio.ContentState.ContentInvisible;
        return ROCKY_LIMIT;
    }

    /**
     * Refresh the content view state.
     */
    public void refreshView()
    {
        updateVisibleItems(); // re-instate the content view
        layoutOverlays(getVisibleBounds(), isLandscape());
    }

    /**
     * Pause the stack.
     */
    public void pause()
    {
        // Set before pausing items. On-screen items are cleared and off-screen PageImageViews are
        // recycled.
        paused = true;
        pauseItems();
    }

    private void pauseItems()
    {
        if (stackData == null)
        {
            return;
        }
        Rect bounds = getVisibleBounds();
        List<ZoomableView> assets = getStackItems(isLandscape());
        for (int i = 0; i < assets.size(); i++)
        {
            ZoomableView asset = assets.get(i);
            pauseItemVisibility(asset, bounds, zoomLevel);
        }
    }

    private void pauseItemVisibility(ZoomableView item, Rect visible, float zoomLevel)
    {
        Rect position = getItemBounds(item, zoomLevel);
        if (position == null)
        {
            return;
        }
        if (Rect.intersects(visible, position))
        {
            // suspend asset
            item.clear();
        }
        else
        {
            // recycle if a PageImageView
            if (item instanceof PageImageView)
            {
                item.recycle();
            }
        }
    }

    /**
     * Set the zoom level for the stack.
     * 
     * @param zoomLevel
     *            the new zoom level
     */
    public void setZoomLevel(float zoomLevel)
    {
        this.zoomLevel = zoomLevel;
        // With modeChanged false, item regions are not reloaded here; refresh or refreshView does
        // that.
        layoutStack(isLandscape(), false);
        layoutOverlays(getVisibleBounds(), isLandscape());

    }

    /**
     * Resume the stack, i.e. move from paused to active state.
     */
    public void resume()
    {
        paused = false;
        updateVisibleItems();
    }

    /**
     * Get the current stack configuration.
     * 
     * @return the srack data
     */
    public ContentStack getStackData()
    {
        return stackData;
    }

    /**
     * Get the rect for the current visible portion of the canvas.
     * 
     * @return the visible bounds
     */
    public Rect getVisibleBounds()
    {
        DisplayMetrics metrics = PPApplication.getInstance().getDisplayMetrics();
        int xSize = getVisibleWidth(metrics);
        int ySize = getVisibleHeight(metrics);
        // The origin comes from the two scroll positions. The size is the item size capped to the
        // screen.
        int top = verticalScrollView.getScrollY();
        int left = horizontalScrollView.getScrollX();
        return new Rect(left, top, (left + xSize), (top + ySize));
    }

    private int getVisibleWidth(DisplayMetrics metrics)
    {
        return getVisibleSize(metrics, true);
    }

    private int getVisibleHeight(DisplayMetrics metrics)
    {
        return getVisibleSize(metrics, false);
    }

    private int getVisibleSize(DisplayMetrics metrics, boolean allowWideScreen)
    {
        int screenSize = allowWideScreen ? metrics.widthPixels : metrics.heightPixels;
        int itemSize = allowWideScreen ? getItemWidth(isLandscape()) : getItemHeight(isLandscape());
        // Takes the smaller of the item size and the screen size.
        return (itemSize <= screenSize) ? itemSize : screenSize;
    }

    /**
     * Get the current zoom level.
     * 
     * @return the zoom level
     */
    public float getZoomLevel()
    {
        return zoomLevel;
    }

    /**
     * Get the stack height.
     * 
     * @return the stack height
     */
    public int getStackHeight()
    {
        return stackHeight;
    }

    /**
     * Get the stack width.
     * 
     * @return the stack width
     */
    public int getStackWidth()
    {
        return stackWidth;
    }

    /**
     * Get the item height.
     * 
     * @param landscape
     *            is it for landscape
     * @return the height of an asset in the stack
     */
    public int getItemHeight(boolean landscape)
    {
        return getItemSize(landscape, false);
    }

    /**
     * Get the item width.
     * 
     * @param landscape
     *            is it for landscape
     * @return the width of an asset in the stack
     */
    public int getItemWidth(boolean landscape)
    {
        return getItemSize(landscape, true);
    }

    private int getItemSize(boolean landscape, boolean width)
    {
        int size = 0;
        // When a child exists, its size is used whatever the landscape argument. The argument
        // matters only in the fallback.
        ZoomableView item = (ZoomableView) assetsCanvas.getChildAt(0);
        if (item == null)
        {
            if (stackData != null)
            {
                int dim = 0;
                if (landscape)
                {
                    dim = width ? stackData.getWideDimension() : stackData.getNarrowDimension();
                }
                else
                {
                    dim = width ? stackData.getNarrowDimension() : stackData.getWideDimension();
                }
                // In landscape, width is the wide dimension; in portrait, width is the narrow one.
                // For example, narrow 768 at scale 1.5 gives a portrait width of 1152.
                size = (int) (dim * scale);
            }
        }
        else
        {
            size = width ? item.getScaledWidth() : item.getScaledHeight();
        }
        size = (int) (size * zoomLevel);
        return size;
    }

    /**
     * Get the page at an offset in the contents.
     * 
     * @param offset
     *            the offset in pixels
     * @return the page offset
     */
    public int getPageAtOffset(int offset)
    {
        if ((stackData == null) || (stackData.getAssets() == null))
        {
            return 0;
        }
        int size = getItemHeight(isLandscape());
        // Guards against division by zero before any item has a size.
        if (size <= 0)
            return 0;
        int page = offset / size;
        // Rounds to the nearest page, with exact halves going down. With size 1000, 2500 gives
        // page 2 and 2501 gives page 3.
        if ((offset % size) > (size / 2))
        {
            page++;
        }
        return page;
    }

    /**
     * Get the pixel offset for an item in the current view.
     * 
     * @param page
     *            the page number
     * @param offsetFraction
     *            fraction of the page that is visible into the view
     * @return the offset in pixels into the stack
     */
    public int getOffsetForPage(int page, float offsetFraction)
    {
        int offset = 0;
        // Index of the last child. Pages past it go to the maximum vertical scroll, and negative
        // pages to 0.
        int count = assetsCanvas.getChildCount() - 1;
        if (page < 0)
        {
            // do nothing
        }
        else if (page > count)
        {
            offset = getMaxScroll(false);
        }
        else
        {
            if ((stackData != null) && (stackData.getAssets() != null))
            {
                int size = getItemHeight(isLandscape());
                offset = page * size;
                // With size 1000, page 1 and fraction 0.25 give 1250.
                offset += (int) (offsetFraction * size);
            }
        }
        return offset;
    }

    /**
     * Get the maximum scrollable offset for the current rendering mode.
     * 
     * @param landscape
     *            bounds for landscape
     * @return the offset
     */
    public int getMaxScroll(boolean landscape)
    {
        DisplayMetrics metrics = PPApplication.getInstance().getDisplayMetrics();
        int xSize = landscape ? getVisibleWidth(metrics) : getVisibleHeight(metrics);
        int stackSize = landscape ? stackWidth : stackHeight;
        // Negative when the stack is smaller than the visible area. A true argument measures the
        // horizontal axis.
        return stackSize - xSize;
    }

    /**
     * Get the rendering mode
     * 
     * @return the rendering mode
     */
    public Folio.ContentState getmRenderingMode()
    {
        return stackData.getDisplayMode();
    }

    /**
     * Is the stack paused.
     * 
     * @return paused
     */
    public boolean isPaused()
    {
        return paused;
    }

}
