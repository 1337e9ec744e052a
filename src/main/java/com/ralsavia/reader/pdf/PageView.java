/*
 * Draws one page of a PDF issue inside its PPReaderView parent, along with the page's annotation
 * boxes and icons, and keeps a child overlay that flashes circles at the interactive annotations.
 * onDraw chooses between the whole-page bitmap when the reader is not zoomed and a stretched
 * thumbnail under a zoomed tile, all taken from PdfCache. When no bitmap is available, it falls
 * back to a cached thumbnail or to a blank page with a status line. setPage must run before layout
 * or drawing, since rebuildAnnotations reads the page and installs the overlay as child 0, which
 * onLayout and startFadeIn cast back. The paints and the icon map are static, built once and
 * shared by every instance.
 */
package com.ralsavia.reader.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderController;
import com.ralsavia.reader.model.Alignment;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.ThemeColorSource;
import com.ralsavia.reader.model.issue.PPAnnotation;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.util.AcceptAllFilter;
import com.ralsavia.reader.util.BitmapRequest;
import com.ralsavia.reader.util.NonBlankFilter;
import com.ralsavia.reader.util.ThumbnailHolder;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.pageload.NamedBitmap;
import com.ralsavia.reader.util.pageload.PdfCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PageView extends FrameLayout implements com.ralsavia.reader.PageView {

	/**
	 * True while the last onDraw that reached drawPage drew a bitmap or a thumbnail. False before
	 * the first such draw and after a blank page was drawn.
	 */
	private boolean pageRendered;

	/** The page that it represents. */
	private PPPage page = null;

	/** The current visible rect on the screen. This will be used to avoid rendering if not visible. */
	private final Rect visibleRect;
	
	/**
	 * This value is used to move the main bitmap to the correct offset inside the bitmap.
	 */
    private final PointF tileOffset;

    
	/**	The rects here are used for avoid new instantiations. */
	private final Rect tileBounds;

	/** Paint used for drawing the outline of selection boxes. */
	private final Paint outlinePaint;
    
	/**
	 * Read once from the from-plist setting and true only for the text "true" in any case. It
	 * makes icon keys use the annotation kind instead of the media type, loads icons from the
	 * configured urls, and makes hit testing pick the lowest-index annotation.
	 */
	private final boolean fromPlist;

	/** Shapes used for drawing annotation stuff. */
	private final ShapeDrawable selectionDrawable;
    /**
     * Reused for every search, selection and highlight box, so no shape is allocated per
     * annotation while drawing.
     */
    private final ShapeDrawable highlightDrawable;


    /** Paints used for drawing in-document information. */
	private static Paint borderPaint;
	/**
	 * Shared by all pages; drawBlankPage resets its text size from a dimension on each call.
	 */
	private static Paint textPaint;
	private static Paint bitmapPaint;
	
	/**
	 * Set by the first initIcons call, so the icon map is filled once for the class.
	 */
	private static Boolean resourcesLoaded = false;

	/**
	 * Icon holders keyed by annotation media type, or by kind with from-plist. Lookups append the
	 * caption to that type, so a holder is found only when type plus caption equals one of these
	 * keys.
	 */
	private final static Map<String, ThumbnailHolder> annotationIcons = new HashMap<>();

    /**
     * The parent view, cached by the first onDraw that has a page. The drawing code assumes the
     * parent is a PPReaderView.
     */
    private PPReaderView readerView;

	/**
	 * May stay null. The progress-bar calls and the overlay's theme colour check it, while the
	 * PdfCache calls receive it as it is.
	 */
	private ReaderController activity = null;
	
	/**
	 * Builds the per-instance drawing objects, reads from-plist, and then fills the shared icons.
	 * The static paints are created only while they are null, so later instances reuse the first
	 * ones.
	 */
	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		visibleRect = new Rect();
		tileOffset = new PointF();
		tileBounds = new Rect();
		outlinePaint = new Paint();
		selectionDrawable = new ShapeDrawable(new RectShape());
		highlightDrawable = new ShapeDrawable(new RectShape());
        pageRendered = false;

		// A FrameLayout skips onDraw by default; without this call the page would not be painted.
		setWillNotDraw(false);
		
		String bFromPlist = PPConfiguration.getInstance().getString("from-plist");
		fromPlist = (bFromPlist != null) && (bFromPlist.equalsIgnoreCase("true"));
		
		initIcons(context);

		if (borderPaint == null) {
			borderPaint = new Paint();
			borderPaint.setAlpha(32);
			borderPaint.setColor(Color.LTGRAY);
			borderPaint.setStrokeWidth(2.0f);
			borderPaint.setStyle(Paint.Style.STROKE);
		}
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setColor(Color.LTGRAY);
			textPaint.setTextSize(14);
			textPaint.setAntiAlias(true);
		}
		if (bitmapPaint == null) {
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setDither(true);
		}

		// When drawing tools are configured, only a debug line is logged; nothing here changes the
		// view's layer type.
		if (!StringUtils.isEmpty(PPConfiguration.getInstance().getString("drawing-tools"))) {
			Log.d("Ralsavia", String.format("Disabling hardware acceleration on view for Android Honeycomb. Running version: %d", Build.VERSION.SDK_INT));
		}
	}

	/**
	 * Positions each hotspot, but only when the size changed. With a loaded icon, the hotspot goes
	 * to the icon's anchor inside the annotation's view bounds. Otherwise the annotation's page
	 * centre is scaled to the view: centre x 300 on a 600-wide page in a 1200-wide view gives 600.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (!changed) {
			return;
		}
		
		// Child 0 is the overlay installed by rebuildAnnotations, so setPage must have run before
		// the first layout.
		OverlayView hotspots = (OverlayView) this.getChildAt(0);
		for (AnnotationHotspot hotspot : hotspots.hotspots) {
			if (hotspot.isBitmapLoaded()) {
				Point p = anchorPoint(hotspot.getBitmap(), getAnnotationBounds(hotspot.getAnnotation()), hotspot.getAnnotation().getOwner());
				hotspot.setPosition(p.x, p.y);
			} else {
				// Hotspots without an icon have no annotation set on them, so they are placed from
				// their stored page centre instead.
				hotspot.setPosition((int) (hotspot.getPageCenterX() * (right - left) / (double) page.getBounds().width()),
									(int) (hotspot.getPageCenterY() * (bottom - top) / (double) page.getBounds().height()));
			}
			// Gives the overlay the full size of this view, so its ovals are drawn in view
			// coordinates.
			hotspots.layout(0, 0, right - left, bottom - top);
		}
	}

	public void setActivity(ReaderController activity) {
		this.activity = activity;
	}

	/**
	 * The page must be non-null, because rebuildAnnotations reads its annotations immediately.
	 */
	public void setPage(PPPage page) {
		this.page = page;
		rebuildAnnotations();
	}

	@Override
	public PPPage getPage() {
		return page;
	}

	/**
	 * Replaces every child with a new overlay holding one hotspot per interactive annotation.
	 * Calling removeAllViews first keeps the overlay at index 0, where onLayout and startFadeIn
	 * look for it.
	 */
	public void rebuildAnnotations() {
		removeAllViews();

		OverlayView hotspots = new OverlayView(getContext(), null);
		for (PPAnnotation annotation : page.annotations) {
			if (annotation.isInteractive()) {
				AnnotationHotspot hotspot = new AnnotationHotspot();
				String url = annotation.getUrl();
				String mt = annotation.getMediaType();
				if (fromPlist) {
					mt = annotation.getKind();
				}
				String key =  mt + annotation.getCaption();
				ThumbnailHolder holder = annotationIcons.get(key);
				// An icon counts as loaded only when its holder exists and has a bitmap, the
				// annotation has a url, and the holder's isFiltered accepts that url. Only then is
				// the annotation stored on the hotspot for anchoring.
				if (holder != null && holder.getBitmap() != null && url != null && holder.isFiltered(url)) {
					hotspot.setBitmapLoaded(true);
					hotspot.setBitmap(holder.getBitmap());
					hotspot.setAnnotation(annotation);
				} else {
					hotspot.setBitmapLoaded(false);
				}
				// The page-space centre is kept for every hotspot so it can be placed when no icon
				// is loaded.
				hotspot.setPageCenter(annotation.getBounds().centerX(), annotation.getBounds().centerY());
				hotspots.hotspots.add(hotspot);
			}
		}
		hotspots.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(hotspots);
	}

	/**
	 * Draws the page and then its annotations, returning early when there is no page or when no
	 * part of the view is on screen. The progress bar is updated before drawing and again after a
	 * page was drawn, unless the activity is null or the OS release starts with "2.".
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (activity !=null && !Build.VERSION.RELEASE.startsWith("2.")) {
			activity.updateProgressBar();
		}

		if (page == null) {
			return;
		}

		if (readerView == null) {
			readerView = (PPReaderView) this.getParent();
		}

		visibleRect.set(0, 0, 0, 0);

		if (!getGlobalVisibleRect(visibleRect)) {
			return; // not visible, no need to render
		}
		// Outlines around the page and around annotations without an icon are drawn only in
		// landscape.
		final boolean showBounds = PPApplication.getInstance().isLandscape();

		// get the page heights
		int pageHeight = readerView.getPageHeight();
		int maxPageHeight = readerView.getMaxPageHeight();

		readerView.updateIdleTimer();

		// draw the page
		boolean pageDrawn = drawPage(canvas, showBounds, pageHeight, maxPageHeight);

		// Annotations are drawn only over a real page image, not over the blank placeholder.
		if (!pageDrawn) {
			return;
		}

		if (activity !=null && !Build.VERSION.RELEASE.startsWith("2.")) {
			activity.updateProgressBar();
		}

		drawAnnotations(canvas, showBounds);
	}

	/**
	 * Returns true when some bitmap was drawn. The page takes the zoomed path when the view is
	 * taller than pageHeight and pageHeight differs from maxPageHeight. For example, with
	 * pageHeight 1000 and maxPageHeight 2000, a view 1500 high takes the zoomed path. A view 1000
	 * high resets maxPageHeight to 1000 and takes the whole-page path.
	 */
	private boolean drawPage(Canvas canvas, boolean showBounds, int pageHeight, int maxPageHeight) {

		Rect viewBounds = getPageBoundsInView();

		if (viewBounds.height() <= pageHeight) {
			maxPageHeight = pageHeight;
		}

		Bitmap bitmap = null;
		Bitmap thumb = null;

		if (pageHeight == maxPageHeight) {

			bitmap = loadPageBitmap(maxPageHeight);

		} else {

			// Order matters here: loadScaledBitmap stores the scroll offset in tileOffset, and
			// loadZoomedBitmap then uses it to look up the tile.
			thumb = loadScaledBitmap(pageHeight);

			bitmap = loadZoomedBitmap(viewBounds);

		}

		// Falls back to the historical thumbnail when the whole-page bitmap is missing, or when
		// the zoomed path found neither a thumbnail nor a tile. If that thumbnail is missing too,
		// a blank page is drawn and false is returned.
		if ((bitmap == null && pageHeight == maxPageHeight) || (thumb == null && bitmap == null)) {

			// get from historical cache
			thumb = PdfCache.getInstance().loadThumbnail(this, page);

			if (thumb == null) {
				pageRendered = false;
				drawBlankPage(canvas, viewBounds);
				return false;
			}
		}

		pageRendered = true;

		if (pageHeight == maxPageHeight) {

			// On this path at least one of bitmap and thumb is non-null, since a missing
			// whole-page bitmap forced the thumbnail fallback above.
			drawTiles(canvas, false, viewBounds, bitmap, thumb);

		} else {

			drawZoomedTiles(canvas, false, viewBounds, bitmap, thumb);

		}

		if (showBounds) {
			drawSelectionBox(canvas, viewBounds, Color.BLUE, true);
		}
		
		return true;
	}

	/**
	 * Draws the whole-page bitmap, or the thumbnail in its place, stretched to the view's page
	 * bounds.
	 */
	private void drawTiles(Canvas canvas, boolean lowQuality, Rect viewBounds, Bitmap bitmap, Bitmap thumb) {

		if (thumb == null) {
			thumb = null;
		}

		if (bitmap == null) {
			bitmap = thumb;
		}

		if (bitmap != null) {
			Log.d("Ralsavia", "PPPageView.onDraw - drawing page " + page.getPageNumber() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
		}

		// Passing !lowQuality makes drawBitmapSafely use the filtered, anti-aliased bitmapPaint
		// when lowQuality is false, which is what drawPage passes.
		drawBitmapSafely(bitmap, canvas, viewBounds, !lowQuality);

	}

	/**
	 * Draws the thumbnail stretched over the whole page as a backdrop, then the zoomed tile at its
	 * natural size at the visible offset. Without a tile, it takes the cache's large bitmap and
	 * places it at the origin encoded in the bitmap's name.
	 */
	private void drawZoomedTiles(Canvas canvas, boolean lowQuality, Rect viewBounds, Bitmap bitmap, Bitmap thumb) {
		
		if (thumb != null) {
			
			drawBitmapSafely(thumb, canvas, viewBounds, !lowQuality);
		}

		if (bitmap != null) {
			
			RectF currentBounds = this.readerView.getPageBounds(this.page.getPageNumber());
			float x, y;
			// A page scrolled off to the left or top has negative bounds there, and negating them
			// gives the hidden amount. For example, left -300 and top 0 draw the tile 300 px in
			// from the left.
			x = currentBounds.left < 0 ? -currentBounds.left : 0;
			y = currentBounds.top < 0 ? -currentBounds.top : 0;

			// Move the top-left corner of viewBounds to the visible offset so the
			// bitmap is drawn at the correct place.
			viewBounds.left = (int) x;
			viewBounds.top = (int) y;

			drawBitmap(bitmap, canvas, viewBounds, !lowQuality);
			
		} else {
			
			NamedBitmap namedBitmap = PdfCache.getInstance().getLargeBitmap(this.page, viewBounds.height(), viewBounds.width(), null);
			
			if (namedBitmap != null && namedBitmap.getBitmap() != null) {
				
				Bitmap cachedBitmap = namedBitmap.getBitmap();
				// The name ends in two slash-separated numbers, the tile's x and y. A name ending
				// "/120.5/300.0" places the bitmap at 120, 300.
				String pointsValue = namedBitmap.getName();
				String[] splitPoints = pointsValue.split("/");
				String xpoint = splitPoints[splitPoints.length - 2];
				String ypoint = splitPoints[splitPoints.length - 1];
				
				int x = (int) Float.parseFloat(xpoint);
				int y = (int) Float.parseFloat(ypoint);
				
				// Reuses the tileBounds field to avoid an allocation; drawBitmap then resizes it
				// to fit the bitmap.
				tileBounds.set(x, y, viewBounds.right, viewBounds.bottom);

				drawBitmap(cachedBitmap, canvas, tileBounds, !lowQuality);
			}
		}
	}

	/**
	 * Asks PdfCache for the page at the given height, passing this view, and falls back to any
	 * cached bitmap of the page.
	 */
	private Bitmap loadPageBitmap(int pageHeight) {

		Bitmap bitmap = PdfCache.getInstance().getCachedOrRender(this, this.page, pageHeight, true, activity);
		if (bitmap == null) {
			bitmap = PdfCache.getInstance().getCachedPageBitmap(page);
		}
		
		return bitmap;
	}

	/**
	 * Does the same lookup at the unzoomed height, but passes null where loadPageBitmap passes
	 * this view. It also records the scroll offset in tileOffset for loadZoomedBitmap.
	 */
	private Bitmap loadScaledBitmap(int pageHeight) {

		Bitmap bitmap = PdfCache.getInstance().getCachedOrRender(null, this.page, pageHeight, true, activity);
		if (bitmap == null) {
			bitmap = PdfCache.getInstance().getCachedPageBitmap(page);
		}

		RectF currentBounds = this.readerView.getPageBounds(this.page.getPageNumber());
		float x, y;
		x = currentBounds.left < 0 ? -currentBounds.left : 0;
		y = currentBounds.top < 0 ? -currentBounds.top : 0;
		tileOffset.set(x, y);

		return bitmap;
	}

	/**
	 * Returns the large bitmap PdfCache holds for the view size and the current tileOffset, or
	 * null when there is none.
	 */
	private Bitmap loadZoomedBitmap(Rect viewBounds) {

		Bitmap bitmap = null;

		NamedBitmap namedBitmap = PdfCache.getInstance().getLargeBitmap(page, viewBounds.height(), viewBounds.width(), tileOffset);
		if (namedBitmap != null) {
			bitmap = namedBitmap.getBitmap();
		}

		return bitmap;
	}
	
	/**
	 * Search, selection and highlight annotations become translucent coloured boxes. Any other
	 * type draws its icon only for subscribers or for annotations with a path. Otherwise, as for a
	 * type without a usable icon, it gets only a green box in landscape. Page and view bounds are
	 * computed once for the whole loop.
	 */
	private void drawAnnotations(Canvas canvas, boolean showBounds) {
		final boolean subscribed = PPApplication.getInstance().isSubscribed();
		final Rect pageBounds = page.getBounds();
		final Rect viewBounds = getPageBoundsInView();
		for (PPAnnotation annotation : page.annotations) {

			String mediaType = annotation.getMediaType();

			switch (mediaType) {
				case "search":
					drawHighlightBox(canvas, mapAnnotationBounds(annotation, pageBounds, viewBounds), ContextCompat.getColor(this.getContext(), R.color.search_annotation));
					break;
				case "selection":
					drawHighlightBox(canvas, mapAnnotationBounds(annotation, pageBounds, viewBounds), ContextCompat.getColor(this.getContext(), R.color.selection_annotation));
					break;
				case "highlight":
					drawHighlightBox(canvas, mapAnnotationBounds(annotation, pageBounds, viewBounds), ContextCompat.getColor(this.getContext(), R.color.highlight_annotation));
					break;
				default: {
					String url = annotation.getUrl();
					if (fromPlist) mediaType = annotation.getKind();
					String key =  mediaType + annotation.getCaption();
					ThumbnailHolder holder = annotationIcons.get(key);
					// Each annotation is drawn inside its own try, so a failure is logged and the
					// remaining annotations still draw.
					try {
						if (holder != null && holder.getBitmap() != null && url != null && holder.isFiltered(url)) {
							if (subscribed || annotation.hasPath()) {
								drawAnnotation(canvas, holder.getBitmap(), showBounds, annotation, holder.getSampleSize(), false);
							} else {
								if (showBounds) {
									drawSelectionBox(canvas, mapAnnotationBounds(annotation, pageBounds, viewBounds), Color.GREEN, true);
								}
							}
						} else {
							if (showBounds) {
								drawSelectionBox(canvas, mapAnnotationBounds(annotation, pageBounds, viewBounds), Color.GREEN, true);
							}
						}
					} catch (Exception e) {
						String message = "Exception trying to draw the annotation :" + url;
						Log.w("Ralsavia", "PPPageView.onDraw -  " + message, e);
					}
				}
			}
		}
	}

	public ArrayList<PPAnnotation> getAnnotations() {
		return page.getAnnotations();
	}

	public ArrayList<PPAnnotation> getLayerAnnotations() {
		return page.getDerivedAnnotations();
	}
	
	/**
	 * Outlines the annotation's view bounds in landscape. Then, if the annotation is visible, it
	 * draws the icon stretched into the box that getBitmapBounds aligns inside those bounds.
	 */
	private void drawAnnotation(	Canvas canvas, Bitmap overlay, boolean showBounds, PPAnnotation annotation,
									int overlayColor, boolean drawOutlineOnCurrent) {

		Rect bounds = getAnnotationBounds(annotation);

		if (showBounds) {
			drawSelectionBox(canvas, bounds, overlayColor, drawOutlineOnCurrent);
		}

		if (annotation.isVisible()) {
			// Place the bitmap according to the annotation's alignment
			bounds = getBitmapBounds(overlay, bounds, annotation.getOwner());
			drawBitmapSafely(overlay, canvas, bounds, true);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Collapses every hotspot to its centre, then runs the 1.5 s pulse on the overlay. A hardware
	 * layer is set for the length of the animation and removed when it ends.
	 */
	public void startFadeIn() {
		final OverlayView view = (OverlayView) getChildAt(0);

		view.refreshHotspots();

		FadeAnimation animation = new FadeAnimation(view);
		animation.setDuration(1500L);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.setLayerType(View.LAYER_TYPE_NONE, null);
			}
		});
		
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		view.startAnimation(animation);
	}


    public boolean isPageRendered() {
        return pageRendered;
    }

    /**
     * Asks PdfCache to render the tile for the current scroll offset. A page with no visible part
     * has its bitmaps recycled instead. In overview mode, a tile already cached for that offset
     * ends the call.
     */
    public void requestZoomedImage(boolean overview, final ReaderController activity) {

		if (!this.getGlobalVisibleRect(new Rect())) {

			Log.d("Ralsavia", "PPPageView.getZoomedImage - skipping page " + this.page.getPageNumber());

			PdfCache.getInstance().recycleBitmapsForPage(page.getPageNumber());
			return;
		}

		if (overview) {
			PPReaderView parent = (PPReaderView) this.getParent();
		    Rect viewBounds = getPageBoundsInView();

			RectF currentBounds = parent.getPageBounds(this.page.getPageNumber());
			float x, y;
			x = currentBounds.left < 0 ? -currentBounds.left : 0;
			y = currentBounds.top < 0 ? -currentBounds.top : 0;
			PointF tileOffset = new PointF(x, y);

			NamedBitmap namedBitmap = PdfCache.getInstance().getLargeBitmap(page, viewBounds.height(), viewBounds.width(), tileOffset);
			if (namedBitmap != null) {
				return;
			}
		}

		PPReaderView parent = (PPReaderView) this.getParent();
		RectF currentBounds = parent.getPageBounds(this.page.getPageNumber());
        Rect viewBounds = getPageBoundsInView();

		float x, y;
		x = currentBounds.left < 0 ? -currentBounds.left : 0;
		y = currentBounds.top < 0 ? -currentBounds.top : 0;

		// Skips offsets scrolled past the end of the page. For example, reader height 1000, y 600,
		// a page view 1500 high and inset 20 give 1600 > 1540, so nothing is rendered.
		if (parent.getHeight() + y > viewBounds.height() + parent.getPageInset() * 2 && y > 0) {
			Log.d("Ralsavia", "PPPageView.getZoomedImage - Outside of bounds request - y: " + y + " readerheight: " + parent.getHeight() + " pageHeight: " + viewBounds.height());
			Log.d("Ralsavia", "PPPageView.getZoomedImage - Outside of bounds request - page height: " + parent.getPageHeight());
			return;
		}
		PointF tileOffset = new PointF(x, y);
		PdfCache.getInstance().renderTile(this, page, tileOffset, viewBounds.height(), viewBounds.width(), activity);
	}
	
	@Override
	public void invalidateIfNeeded() {
		// Redraws only when some part of the view is on screen, and logs the decision either way.
		boolean needsInvalidate = this.getGlobalVisibleRect(new Rect());

		Log.d("Ralsavia", "PPPageView.invalidateIfNeeded - " + page.getPageNumber() + " - " + (needsInvalidate ? "needed" : "not needed"));
		
		if (needsInvalidate) {
			invalidate();
		}
	}

	public void renderPage() {

		// Requests the page at the reader's current page height. The returned bitmap is not used
		// here; only the call's effect on PdfCache matters.
		PPReaderView readerView = (PPReaderView) this.getParent();
		int pageHeight = readerView.getPageHeight();
		PdfCache.getInstance().getCachedOrRender(this, this.page, pageHeight, true, activity);
	}

	/*
	****************************************************************************
	** DRAWING UTILITIES
	****************************************************************************/

	private void drawBlankPage(Canvas canvas, Rect drawRect) {

		// Paints a white page with a light border and a centred status line.
		ShapeDrawable mDrawable = new ShapeDrawable(new RectShape());
		mDrawable.getPaint().setColor(Color.WHITE);
		mDrawable.setBounds(drawRect);
		mDrawable.draw(canvas);

		canvas.drawRect(drawRect, borderPaint);

		int textId;

		// Subscribers and downloaded pages show the loading text, and any other page shows the
		// offline text; either is formatted with the page number.
		if (PPApplication.getInstance().isSubscribed()) {
			textId = R.string.sp_page_loading;
		} else if (PdfCache.getInstance().isPageDownloaded(this.page)) {
            textId = R.string.sp_page_loading;
        } else {
        	textId = R.string.sp_page_not_available_offline;
        }

		String blank = String.format(getContext().getString(textId), getPage().getPageNumber());

		int btsRes = getResources().getDimensionPixelSize(R.dimen.blankPageTextSize);
		textPaint.setTextSize(btsRes);

		// Centres the text horizontally by half the free width, with its baseline on the vertical
		// centre.
		canvas.drawText(blank,
				drawRect.left + ((drawRect.width() - (int) textPaint.measureText(blank)) / 2),
				drawRect.centerY(),
				textPaint);
	}

	private void drawSelectionBox(Canvas canvas, Rect rect, int color, boolean drawBorder) {

		// Fills the rect at alpha 32 and, when drawBorder is set, strokes a 2 px outline in the
		// same colour.
		selectionDrawable.setAlpha(32);
		selectionDrawable.getPaint().setColor(color);
		selectionDrawable.setBounds(rect);
		selectionDrawable.draw(canvas);

		if (drawBorder) {
			outlinePaint.setAlpha(128);
			outlinePaint.setColor(color);
			outlinePaint.setStrokeWidth(2.0f);
			outlinePaint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(rect, outlinePaint);
		}
	}
	private void drawHighlightBox(Canvas canvas, Rect rect, int color) {

		// A half-transparent fill at alpha 128, with no outline.
		highlightDrawable.setAlpha(128);
		highlightDrawable.getPaint().setColor(color);
		highlightDrawable.setBounds(rect);
		highlightDrawable.draw(canvas);
	}

	/**
	 * Draws the bitmap at its natural size from the top-left corner of bounds, overwriting bounds'
	 * right and bottom. A null or recycled bitmap draws nothing, and a RuntimeException from the
	 * canvas is logged.
	 */
	private void drawBitmap(Bitmap bitmap, Canvas canvas, Rect bounds, boolean lowQuality) {
		
		if (bitmap == null) {
			return;
		}

		try {
			Rect source = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			
			if (!bitmap.isRecycled()) {
				// Size the bitmap
				bounds.right = bounds.left + bitmap.getWidth();
				bounds.bottom = bounds.top + bitmap.getHeight();

				canvas.drawBitmap(bitmap, source, bounds, lowQuality ? bitmapPaint : null);
			}
		} catch (RuntimeException e) {
			Log.e("Ralsavia", "PPPageView.drawBitmaps - RuntimeException", e);
		}
	}

	/**
	 * Unlike drawBitmap, stretches the whole bitmap into bounds. A null bitmap raises a
	 * NullPointerException on isRecycled, which the catch logs.
	 */
	private void drawBitmapSafely(Bitmap bitmap, Canvas canvas, Rect bounds, boolean lowQuality) {
		try {
			if (!bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, lowQuality ? bitmapPaint : null);
			}
		} catch (RuntimeException e) {
			Log.e("Ralsavia", "PPPageView.drawBitmap - RuntimeException", e);
		}
	}

	/**
	 * Returns the view's content area in its own coordinates, its size minus padding. A new Rect
	 * is made on each call, so callers may change it freely.
	 */
	public Rect getPageBoundsInView() {

		final int width = getWidth();
		final int height = getHeight();
		final int paddingLeft = getPaddingLeft();
		final int paddingTop = getPaddingTop();
		final int paddingRight = getPaddingRight();
		final int paddingBottom = getPaddingBottom();
		final int right = width - paddingRight;
		final int bottom = height - paddingBottom;

		return new Rect(paddingLeft, paddingTop, right, bottom);
	}
	
    /**
     * Collects every annotation whose view bounds contain the point, truncated to whole pixels,
     * and returns the top one. Returns null when nothing matches or no page is set.
     */
    public PPAnnotation findAnnotationAt(PointF point) {
		ArrayList<PPAnnotation> annotations = new ArrayList<>();

		if (page == null) {
			return pickTopAnnotation(annotations);
		}

		for (PPAnnotation annotation : page.annotations) {
			if (getAnnotationBounds(annotation).contains((int) point.x, (int) point.y)) {
				annotations.add(annotation);
			}
		}

		return pickTopAnnotation(annotations);
	}

	private class AnnotationComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareAnnotations((PPAnnotation) lhs, (PPAnnotation) rhs);
		}
		
		/**
		 * Orders annotations by ascending index.
		 */
		public int compareAnnotations(PPAnnotation a1, PPAnnotation a2) {
			return a1.getIndex() - a2.getIndex();
		}
	}

	/**
	 * After sorting by index, returns the highest index, the last one drawn, or the lowest index
	 * with from-plist. For example, indices 2, 5 and 3 give 5, or 2 from a plist.
	 */
	private PPAnnotation pickTopAnnotation(ArrayList<PPAnnotation> annotations) {
		if (annotations.size() == 0) {
			return null;
		}

		Collections.sort(annotations, new AnnotationComparator());

		// return the last drawn
		PPAnnotation annotation = annotations.get(annotations.size() - 1);

		if (fromPlist) {
			annotation = annotations.get(0);
		}

		return annotation;
	}

    /**
     * Maps page coordinates to the content area, keeping each edge's scaled distance from the
     * matching page edge. With a 600-wide page in a 1200-wide area the scale is 2, so left 100
     * maps to 200 and right 300 maps to 1200 + (300 - 600) * 2 = 600.
     */
    public Rect getAnnotationBounds(PPAnnotation annotation) {
    	
    	Rect pageBounds = page.getBounds();
    	Rect bounds = getPageBoundsInView();
        Rect annotationBounds = annotation.getBounds();
        
        double scaleX = bounds.width() / (double) pageBounds.width();
        double scaleY = bounds.height() / (double) pageBounds.height();

        Rect rect = new Rect(	(int) (bounds.left + (double) (annotationBounds.left - pageBounds.left) * scaleX),
            		(int) (bounds.top + (double)( annotationBounds.top - pageBounds.top) * scaleY),
            		(int) (bounds.right + (double)( annotationBounds.right - pageBounds.right) * scaleX),
            		(int) (bounds.bottom + (double)( annotationBounds.bottom - pageBounds.bottom) * scaleY));

        // Inflate rect for media annotation
        if (annotation.isMedia()) {
        	int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                    this.getResources().getDisplayMetrics());
        	
        	// Media annotations grow to at least 44 dp in each direction, evenly about their
        	// centre, and an odd gap loses a pixel. For example, with 132 px wanted and a width of
        	// 101, 15 is added on each side, giving 131.
        	int w = rect.right - rect.left;        	
        	if (w < size) {
        		int dx = (size - w) / 2;
        		rect.left -= dx;
        		rect.right += dx;
        	}
        	
        	int h = rect.bottom - rect.top;        	
        	if (h < size) {
        		int dy = (size - h) / 2;
        		rect.top -= dy;
        		rect.bottom += dy;
        	}
        }

        return rect;
    }

    /**
     * Does the same mapping as getAnnotationBounds, but takes page and view bounds as arguments so
     * drawAnnotations computes them only once per draw.
     */
    public Rect mapAnnotationBounds(PPAnnotation annotation, Rect pageBounds, Rect viewBounds) {

		Rect annotationBounds = annotation.getBounds();

		double scaleX = viewBounds.width() / (double) pageBounds.width();
		double scaleY = viewBounds.height() / (double) pageBounds.height();

		Rect rect = new Rect(	(int) (viewBounds.left + (double) (annotationBounds.left - pageBounds.left) * scaleX),
				(int) (viewBounds.top + (double)( annotationBounds.top - pageBounds.top) * scaleY),
				(int) (viewBounds.right + (double)( annotationBounds.right - pageBounds.right) * scaleX),
				(int) (viewBounds.bottom + (double)( annotationBounds.bottom - pageBounds.bottom) * scaleY));

		// Inflate rect for media annotation
		if (annotation.isMedia()) {
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
					this.getResources().getDisplayMetrics());

			int w = rect.right - rect.left;
			if (w < size) {
				int dx = (size - w) / 2;
				rect.left -= dx;
				rect.right += dx;
			}

			int h = rect.bottom - rect.top;
			if (h < size) {
				int dy = (size - h) / 2;
				rect.top -= dy;
				rect.bottom += dy;
			}
		}

		return rect;
	}

	/**
	 * Fills the shared icon map on the first call only. Each holder takes an icon name, the
	 * loader, the icon size, a colour and a url filter, with NonBlankFilter for the url and alt
	 * icons. With from-plist, the basic types are replaced by BitmapRequest holders built from the
	 * configured embedded icon urls, while the mini-app entries stay.
	 */
	private void initIcons(Context context) {
		synchronized(this) {
			if (resourcesLoaded) {
				return;
			}
			
			resourcesLoaded = true;
	
			BitmapDrawableLoader loader = new BitmapDrawableLoader(context.getResources(), context.getAssets());

			// The icon size is 4.5 % of getDeviceType()'s value, truncated: 1080 gives 48.
			int annotationIconSize = (int) (PPApplication.getDeviceType() * 4.5f / 100);
			
			AcceptAllFilter acceptAllFilter = new AcceptAllFilter();

			// Insert annotations info here. They should have a filter associated and,
			// if published without plist,  a resource id. Otherwise, provide the URL.

			var gallery = new ThumbnailHolder("gallery-icon", loader, annotationIconSize, Color.MAGENTA, acceptAllFilter);
			var video = new ThumbnailHolder("video-icon", loader, annotationIconSize, Color.RED, acceptAllFilter);
			var onlineVideo = new ThumbnailHolder("video-icon", loader, annotationIconSize, Color.RED, acceptAllFilter);
			var url = new ThumbnailHolder("url-icon", loader, annotationIconSize, Color.BLUE, new NonBlankFilter());
			var alt = new ThumbnailHolder("alt-icon", loader, annotationIconSize, Color.YELLOW, new NonBlankFilter());
			var audio = new ThumbnailHolder("audio-icon", loader, annotationIconSize, Color.RED, acceptAllFilter);
			var note = new ThumbnailHolder("note-icon", loader, annotationIconSize, Color.GREEN, acceptAllFilter);
			var webArticle = new ThumbnailHolder("url-icon", loader, annotationIconSize, Color.BLUE, acceptAllFilter);

			annotationIcons.put("gallery", gallery);
			annotationIcons.put("video", video);
			annotationIcons.put("onlinevideo", onlineVideo);
			annotationIcons.put("url", url);
			annotationIcons.put("alt", alt);
			annotationIcons.put("audio", audio);
			annotationIcons.put("note", note);
			annotationIcons.put("article",webArticle);

			annotationIcons.put("miniappdraganddrop", new ThumbnailHolder("miniapp-icon-draganddrop", loader, annotationIconSize, Color.CYAN, acceptAllFilter));
			annotationIcons.put("miniappdraw", new ThumbnailHolder("miniapp-icon-draw", loader, annotationIconSize, Color.CYAN, acceptAllFilter));
			annotationIcons.put("miniappgeneric", new ThumbnailHolder("miniapp-icon-generic", loader, annotationIconSize, Color.CYAN, acceptAllFilter));
			annotationIcons.put("miniappmatching", new ThumbnailHolder("miniapp-icon-matching", loader, annotationIconSize, Color.CYAN, acceptAllFilter));
			annotationIcons.put("miniapppuzzle", new ThumbnailHolder("miniapp-icon-puzzle", loader, annotationIconSize, Color.CYAN, acceptAllFilter));

			if (fromPlist) {
				PPConfiguration config = PPConfiguration.getInstance();

				String embeddedGallery = config.getString("embedded-gallery-icon-url");
				String embeddedVideo = config.getString("embedded-video-icon-url");
				String embeddedUrl = config.getString("embedded-url-icon-url");
				String embeddedAlt = config.getString("embedded-alt-icon-url");
				String embeddedNote = config.getString("embedded-note-icon-url");

				annotationIcons.put("gallery", new BitmapRequest(embeddedGallery, loader, annotationIconSize, Color.MAGENTA, acceptAllFilter));
				annotationIcons.put("video", new BitmapRequest(embeddedVideo, loader, annotationIconSize, Color.RED, acceptAllFilter));
				annotationIcons.put("onlinevideo", new BitmapRequest(embeddedVideo, loader, annotationIconSize, Color.RED, acceptAllFilter));
				annotationIcons.put("url", new BitmapRequest(embeddedUrl, loader, annotationIconSize, Color.BLUE, new NonBlankFilter()));
				annotationIcons.put("alt", new BitmapRequest(embeddedAlt, loader, annotationIconSize, Color.YELLOW, new NonBlankFilter()));
				annotationIcons.put("note", new BitmapRequest(embeddedNote, loader, annotationIconSize, Color.GREEN, acceptAllFilter));
				annotationIcons.put("article", new BitmapRequest(embeddedUrl, loader, annotationIconSize, Color.BLUE, new NonBlankFilter()));
			}
		}
	}

	/**
	 * Scales the icon's half-size by the page-to-view scale and centres the icon where alignX and
	 * alignY put it, 5 dp in from the chosen edges. A 48 px wide icon at scale 2 has half-width
	 * 48, so TOP_LEFT centres it at left + 48 + delta.
	 */
	private Rect getBitmapBounds(Bitmap bitmap, Rect bounds, Alignment align) {
        
        Rect viewbounds = getPageBoundsInView();
        Rect pageBounds = page.getBounds();

        double scaleX = viewbounds.width() / (double) pageBounds.width();
        double scaleY = viewbounds.height() / (double) pageBounds.height();

        int w = (int) (((double) bitmap.getWidth() * scaleX) / 2);
        int h = (int) (((double) bitmap.getHeight() * scaleY) / 2);
 
		int delta = PPApplication.dpToPx(5);

		int x, y;
		x = alignX(bounds, align, w, delta);
		y = alignY(bounds, align, h, delta);

		Point p = new Point(x, y);

        return new Rect(p.x - w, p.y - h, p.x + w, p.y + h);
    }

	/**
	 * Top alignments move the centre to half the height plus delta below the top, and bottom
	 * alignments to the same distance above the bottom. Any other value keeps the vertical centre.
	 */
	private int alignY(Rect bounds, Alignment align, int h, int delta) {
		int y = bounds.centerY();
		int y1 = bounds.top + h + delta;
		int y2 = bounds.bottom - h - delta;
		
		switch (align) {
		case TOP_RIGHT:
		case TOP:
		case TOP_LEFT:
			y = y1;
			break;
		case BOTTOM_LEFT:
		case BOTTOM:
		case BOTTOM_RIGHT:
			y = y2;
			break;
		}
		return y;
	}

	/**
	 * Applies the same rule horizontally. For example, bounds from 100 to 300 with w 20 and delta
	 * 15 give 265 for a right alignment, 135 for a left one, and 200 otherwise.
	 */
	private int alignX(Rect bounds, Alignment align, int w, int delta) {
		int x = bounds.centerX();
		int x1 = bounds.left + w + delta;
		int x2 = bounds.right - w - delta;
		
		switch (align) {
		case TOP_RIGHT:
		case BOTTOM_RIGHT:
		case RIGHT:
			x = x2; 
			break;
		case TOP_LEFT:
		case BOTTOM_LEFT:
		case LEFT:
			x = x1;
			break;
		}
		return x;
	}
		
    /**
     * Works like getBitmapBounds but uses the bitmap's raw, unscaled half-size and returns only
     * the centre point; onLayout uses it to place hotspots.
     */
    private Point anchorPoint(Bitmap bitmap, Rect bounds, Alignment align) {
		int w = bitmap.getWidth() / 2;
		int h = bitmap.getHeight() / 2;
		int delta = PPApplication.dpToPx(5);
		
		int x = alignX(bounds, align, w, delta);
		int y = alignY(bounds, align, h, delta);

		return new Point(x, y);
    }
    
    /**
     * One pulsing circle. It holds the page-space centre for placement without an icon, the
     * view-space centre set by setPosition, and the fill and stroke ovals that FadeAnimation
     * resizes around that centre.
     */
    private final class AnnotationHotspot {

		void setFillBounds(RectF fillBounds) {
			this.fillBounds = fillBounds;
		}

		void setStrokeBounds(RectF strokeBounds) {
			this.strokeBounds = strokeBounds;
		}

		private int pageCenterX;
		private int pageCenterY;

		int getPageCenterX() {
			return pageCenterX;
		}

		int getPageCenterY() {
			return pageCenterY;
		}
	
		void setBitmapLoaded(boolean b) {
			bitmapLoaded = b;
		}
		
		boolean isBitmapLoaded() {
			return bitmapLoaded;
		}
		
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setAnnotation(PPAnnotation annotation) {
			this.annotation = annotation;
		}

		public PPAnnotation getAnnotation() {
			return annotation;
		}

		private boolean bitmapLoaded;
	
		private Bitmap bitmap;

		private PPAnnotation annotation;

		private int centerX;

		private int centerY;

		private RectF fillBounds = new RectF(0, 0, 0, 0);

		private RectF strokeBounds = new RectF(0, 0, 0, 0);

		/**
		 * Collapses both ovals to a point at the new centre, so nothing shows until the animation
		 * grows them.
		 */
		void setPosition(int x, int y) {
			fillBounds = new RectF(x, y, x, y);
			strokeBounds = new RectF(x, y, x, y);
			centerX = x;
			centerY = y;
		}
		
		void setPageCenter(int x, int y) {
			pageCenterX = x;
			pageCenterY = y;
		}
		
		void updateBounds() {
			fillBounds = new RectF(centerX, centerY, centerX, centerY);
			strokeBounds = new RectF(centerX, centerY, centerX, centerY);
		}
	}

    /**
     * Draws each hotspot as a filled oval plus a second filled oval for the stroke. Both use the
     * theme's background colour, or black when there is no activity or theme.
     */
    private final class OverlayView extends View {

		private ArrayList<AnnotationHotspot> hotspots = new ArrayList<>();
	
		private Paint fillPaint;
	    private Paint strokePaint;
	
	    public OverlayView(Context context, android.util.AttributeSet attrs) {
	        super(context, attrs);
			int color = getHighlightColor();
			fillPaint = createPaint(color);
			strokePaint = createPaint(color);
		}

		private int getHighlightColor() {

			int color = Color.BLACK;

			if (activity != null) {
				ThemeColorSource model = activity.getThemeColors();
				if (model != null) {
					color = model.getBackgroundColor();
				}
			}
			
			return color;
		}

		private Paint createPaint(int color) {
			Paint fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(color);
			fillPaint.setAlpha(255);
			
			return fillPaint;
		}

		@Override
		protected void onDraw(Canvas c) {
			super.onDraw(c);
			for (AnnotationHotspot frame : hotspots) {
				c.drawOval(frame.fillBounds, fillPaint);
				c.drawOval(frame.strokeBounds, strokePaint);
			}
		}
		
		/**
		 * Shrinks every oval back to its centre before a new pulse starts.
		 */
		public void refreshHotspots() {
			for (AnnotationHotspot frame : hotspots) {
				frame.updateBounds();
			}
		}
	}

    /**
     * Grows the fill oval to a 40 dp radius while fading it out over the first 66 % of the time.
     * The stroke oval does the same starting at 33 %, so it trails the fill.
     */
    private class FadeAnimation extends Animation {

    	/** Reference for the target view. */
		private OverlayView overlay;
	
		float targetSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
	            PageView.this.getResources().getDisplayMetrics());

		private float startSize = 0.0f;
		private int alpha = 255;
	
	    /**
	     * Constructor for the animation.
	     * 
	     * @param view - The reference for the target view.
	     */
	    FadeAnimation(OverlayView view) {
	        overlay = view;
	    }
	
	    @Override
	    protected void applyTransformation(float t, Transformation trans) {
	        double interpolated = t;
	        double upScale = 0.66;	// duration share of each grow/fade phase
	        double strokeDelay = 0.33;	// the stroke phase starts later
	        
	        // At t 0.5 the fill phase is about 0.76 through, giving a radius of about 30 dp and
	        // alpha 61. The stroke phase is (0.5 - 0.33) / 0.66, about 0.26, giving a radius of
	        // about 10 dp and alpha 189.
	        double animated = interpolated / upScale;
	        if (animated > 1.0) {
	        	animated = 1.0;
	        }
	        double size = startSize + (double) (targetSize - startSize) * animated;
	        int fillAlpha = (int) (this.alpha + (double) (0 - this.alpha) * animated);

	        int strokeAlpha = this.alpha;
	        double strokeSize = startSize;
	        if (interpolated > strokeDelay) {
		        double delayed = (interpolated - strokeDelay) / upScale;
		        if (delayed > 1.0) {
		        	delayed = 1.0;
		        }
		        
		        strokeAlpha = (int) (this.alpha + (double) (0 - this.alpha) * delayed);
		        strokeSize = startSize + (double) (targetSize - startSize) * delayed;
	        }

	        overlay.fillPaint.setAlpha(fillAlpha);

	        overlay.strokePaint.setAlpha(strokeAlpha);
	        
	        for (AnnotationHotspot hotspot : overlay.hotspots) {
	        	hotspot.setFillBounds(new RectF(hotspot.centerX - (float) size, hotspot.centerY - (float) size, hotspot.centerX + (float) size, hotspot.centerY + (float)size));
	        	hotspot.setStrokeBounds(new RectF(hotspot.centerX - (float) strokeSize, hotspot.centerY - (float) strokeSize, hotspot.centerX + (float)strokeSize, hotspot.centerY + (float)strokeSize));        	
	        }

	        // Invalidating makes each animation frame redraw the overlay with the new alphas and
	        // ovals.
	        overlay.invalidate();
	    }
	}
}
