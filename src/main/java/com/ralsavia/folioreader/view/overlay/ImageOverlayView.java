/*
 * Shows one image asset inside an overlay region, sized from the asset's dimensions and aligned by
 * the overlay's justification settings. The constructor picks the first asset whose landscape flag
 * matches the onScreen argument and builds a SimplePageImageView for it, with a matching thumbnail
 * if there is one. It then sizes the view through fitImageToPage and sets gravity. Later layout
 * updates resize the image again, visibility changes reload the visible region at the current
 * scale, and detaching from the window releases the image view's bitmaps.
 */
package com.ralsavia.folioreader.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.Span;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.overlay.ImageOverlayData;
import com.ralsavia.folioreader.overlay.OverlayAsset;
import com.ralsavia.folioreader.spine.ItemSource;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.SimplePageImageView;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.Task;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.ArrayList;
import java.util.List;

public class ImageOverlayView extends OverlayView {
	private final ImageOverlayData imageData;
	private SimplePageImageView imageView;

	public ImageOverlayView(Context ctx, ActionMarker parent, boolean onScreen, float baseScale, BitmapLruCache bitmapCache,
			GuardedScrollView scrollContainer, PPFolioViewPager pageStack, ImageOverlayData image) {

		super(ctx, image, parent, baseScale, bitmapCache, scrollContainer, pageStack, onScreen);

		this.imageData = image;

		// Loading has to come before onCompletion sets gravity. When no asset matches, imageView
		// stays null, and the later handlers check for that.
		loadImage(onScreen);
		onCompletion();
		if (PPApplication.initialized) {
			debugColor = Color.argb(30, 255, 255, 0);
		}
	}

	private void loadImage(boolean onScreen) {
		OverlayAsset asset = getAssetForState(onScreen);
		if (asset != null) {
			ItemSource thumbnail = buildImageSource(onScreen);
			imageView = new SimplePageImageView(getContext(), thumbnail, asset, baseScale, bitmapCache);
			fitImageToPage(asset);
			// PDF assets also get the overlay's configured PDF background color behind the image.
			if (asset.getType() == Folio.ContentType.PDF)
				setBackgroundColor(imageData.getPdfBackgroundColor());
			addView(imageView);
			imageView.setBackgroundColor(debugColor);
		}
	}

	/**
	 * A null asset list becomes an empty list, so findAssetForState simply finds nothing instead
	 * of failing.
	 */
	private List<OverlayAsset> getAssetDataList() {
		List<OverlayAsset> assets = imageData.getAssets();
		if (assets == null) {
			assets = new ArrayList<OverlayAsset>(0);
		}
		return assets;
	}

	/**
	 * Builds the thumbnail source from the first thumbnail whose landscape flag matches onScreen.
	 * It returns null when there are no thumbnails or none matches, and that null is passed on to
	 * the image view.
	 */
	private ItemSource buildImageSource(boolean onScreen) {
		ItemSource thumb = null;
		List<OverlayAsset> thumbData = imageData.getThumbnails();
		if (thumbData != null) {
			OverlayAsset asset = findAssetForState(thumbData, onScreen);
			if (asset != null) {
				String path = asset.getUri().toString();
				Span span = asset.getSize();
				thumb = new ItemSource(path, span);
			}
		}
		return thumb;
	}

	/**
	 * Combines one vertical and one horizontal Gravity flag, and any justification value not
	 * listed centers on that axis. For example, bottom plus right gives BOTTOM | RIGHT, while an
	 * unlisted vertical value with left gives CENTER_VERTICAL | LEFT.
	 */
	private void onCompletion() {
		int gravity = 0;
		switch (imageData.getVerticalJustification()) {
			case PP_IMAGE_OVERLAY_BOTTOM:
				gravity |= Gravity.BOTTOM;
				break;
			case PP_IMAGE_OVERLAY_CENTERVERTICAL:
				gravity |= Gravity.CENTER_VERTICAL;
				break;
			case PP_IMAGE_OVERLAY_TOP:
				gravity |= Gravity.TOP;
				break;
			default:
				gravity |= Gravity.CENTER_VERTICAL;
				break;
		}
		switch (imageData.getHorizontalJustification()) {
			case PP_IMAGE_OVERLAY_LEFT:
				gravity |= Gravity.LEFT;
				break;
			case PP_IMAGE_OVERLAY_RIGHT:
				gravity |= Gravity.RIGHT;
				break;
			case PP_IMAGE_OVERLAY_CENTERHORIZONTAL:
				gravity |= Gravity.CENTER_HORIZONTAL;
				break;
			default:
				gravity |= Gravity.CENTER_HORIZONTAL;
				break;
		}
		setGravity(gravity);
	}

	/**
	 * Returns the first asset whose isLandscape() equals the flag, or null if none does. When
	 * several match, list order decides.
	 */
	private OverlayAsset findAssetForState(List<OverlayAsset> datas, boolean onScreen) {
		OverlayAsset out = null;
		for (OverlayAsset it : datas) {
			if (it.isLandscape() == onScreen) {
				out = it;
				break;
			}
		}
		return out;
	}

	private OverlayAsset getAssetForState(boolean onScreen) {
		List<OverlayAsset> bgData = getAssetDataList();
		return findAssetForState(bgData, onScreen);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		if (imageView != null) {
			if (visibility == View.VISIBLE) {
				final boolean onScreen = isContentVisible();
				Rect bounds = getAssetBounds(onScreen, false);
				// The old content is recycled before the region for the current bounds and scale
				// is loaded. The task runs once loading finishes: it clears the overlay background
				// and restores the PDF color for PDF content.
				imageView.recycle();

				Task task = new Task() {
					@Override
					public void execute() {
						ViewUtils.setBackground(ImageOverlayView.this, null);
						if (imageView.getContentType() == Folio.ContentType.PDF)
							setBackgroundColor(imageData.getPdfBackgroundColor());
					}
				};
				imageView.loadRegionThen(bounds, scale, task);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (imageView != null) {
			imageView.recycleBitmaps();
			imageView.recycle();
		}
	}

	@Override
	public void updateLayout(RelativeLayout.LayoutParams newLayout, float newScale, boolean onScreen, boolean completed) {
		super.updateLayout(newLayout, newScale, onScreen, completed);

		// The returned Rect is not used. The call is made for fitImageToPage's side effect of
		// resizing the image view to the new scale.
		getAssetBounds(onScreen, completed);
	}

	private Rect getAssetBounds(boolean onScreen, boolean completed) {
		Rect assetBounds = new Rect();
		OverlayAsset asset = getAssetForState(onScreen);
		if (asset != null) {
			assetBounds = fitImageToPage(asset);
		}
		return assetBounds;
	}

	/**
	 * Sizes the image view from the asset size times baseScale and the current scale, and
	 * post-scales a copy of its matrix by scale. For example, a 200 by 100 asset with baseScale
	 * 1.5 and scale 2 gives 600 by 300 layout params and returns the Rect (0, 0, 600, 300). A null
	 * asset returns an empty Rect.
	 */
	private Rect fitImageToPage(OverlayAsset asset){
		Rect out = new Rect();
		if(asset != null){
			Span size = asset.getSize();
			int cntW = (int) (size.getStart() * baseScale * scale);
			int cntH = (int) (size.getEnd() * baseScale * scale);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cntW, cntH);
			imageView.setLayoutParams(lp);

			Matrix matrix = new Matrix(imageView.getMatrix());
			matrix.postScale(scale, scale);
			imageView.setImageMatrix(matrix);
			imageView.invalidate();

			out = new Rect(0, 0, cntW, cntH);
		}
		return out;
	}
}
