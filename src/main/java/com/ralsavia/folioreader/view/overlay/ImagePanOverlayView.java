/*
 * Shows a pannable, zoomable image in a web view placed over the overlay region. The web view is
 * built lazily, when the overlay starts or on the first tap. The first asset whose landscape flag
 * matches the content-visibility state is wrapped in a small HTML page, loaded, and added at full
 * size. A tap reported by the web view through onTap removes and drops it, and the next single or
 * double tap on the overlay recreates it through handleTap.
 */
package com.ralsavia.folioreader.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.overlay.OverlayAsset;
import com.ralsavia.folioreader.overlay.ViewportOverlayData;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.view.BitmapLruCache;
import com.ralsavia.reader.view.TapListener;
import com.ralsavia.reader.view.TapWebView;

import java.util.List;

public class ImagePanOverlayView extends OverlayView implements TapListener {
	private final ViewportOverlayData panData;
	private TapWebView panView;

	public ImagePanOverlayView(Context ctx, ActionMarker parent, boolean onScreen, float baseScale, BitmapLruCache bitmapCache, GuardedScrollView scrollContainer,
							   PPFolioViewPager pageStack, ViewportOverlayData campoData) {
		super(ctx, campoData, parent, baseScale, bitmapCache, scrollContainer, pageStack, onScreen);

		this.panData = campoData;
		debugColor = Color.argb(90, 135, 206, 250);
	}

	/**
	 * A web view is created only while none exists. onFinished, when given, is completed right
	 * away whether or not a view was made.
	 */
	@Override
	public void onOverlayStart(TaskListener<Object> onFinished, boolean completed) {
		if (panView == null)
			registerListeners();

        if (onFinished != null) {
            onFinished.taskCompleted(null);
        }
	}

	/**
	 * Returns without building a view when there are no assets or none matches. panView then stays
	 * null, so a later tap goes through onOverlayStart and tries again.
	 */
	private void registerListeners() {
		if (panData.getAssets() == null)
			return;

		boolean contentVisible = isContentVisible();
		OverlayAsset asset = findAssetForState(panData.getAssets(), contentVisible);
		if (asset == null)
			return;

		panView = new TapWebView(getContext());
		configurePanView();
		layoutPanView();
		loadHtmlImage(asset);
		configureZoom();
		logPanStart(panData);
		addView(panView);
	}

	private void configurePanView() {
		// Double taps are turned off in the web view, and its taps come back to this overlay
		// through onTap.
		panView.setDoubleTapEnabled(false);
		panView.setTapListener(this);
	}

	private void layoutPanView() {
		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		panView.setLayoutParams(lp);
		panView.setBackgroundColor(Color.argb(1,0,0,0));
	}

	/**
	 * The image is embedded by its file path in an img tag. A viewport meta tag caps the page
	 * scale at 1, and the base URL and history URL are empty.
	 */
	private void loadHtmlImage(OverlayAsset asset) {
        String htmlData = "<html><head><meta name=\"viewport\" content=\"maximum-scale=1\" /></head><body>" +
                "<img src=\"file://" +
                asset.getUri().toString() +
                "\"></body></html>";
        String mimeType = "text/html";
        String encoding = "utf-8";
        panView.loadDataWithBaseURL("", htmlData, mimeType, encoding, "");
	}

	/**
	 * Pinch zoom is on, using the built-in zoom handling without drawing the on-screen zoom
	 * buttons. Overview mode with a wide viewport starts the page zoomed out to fit.
	 */
	private void configureZoom(){
		panView.getSettings().setSupportZoom(true);
		panView.getSettings().setLoadWithOverviewMode(true);
		panView.getSettings().setUseWideViewPort(true);
		panView.getSettings().setBuiltInZoomControls(true);
		panView.getSettings().setDisplayZoomControls(false);
	}

	/**
	 * Computes a starting zoom only for the log line. baseScale cancels out, so each ratio is the
	 * overlay size over the initial bounds size, and the smaller one wins. An 800 by 600 overlay
	 * with 1600 by 1000 bounds gives min(0.5, 0.6) = 0.5. With no bounds for the current
	 * orientation the value stays 0.2.
	 */
	private void logPanStart(ViewportOverlayData data){
		Rect bounds;
		float initZoom = 0.2f;
		if(contentVisible){
			bounds = data.getInitialLandscapeBounds();
		} else {
			bounds = data.getInitialPortraitBounds();
		}
		if(bounds != null){
			Rect parentBounds = getOverlayBounds();
			float widthZoom = baseScale * parentBounds.width() / (bounds.width() * baseScale);
			float heightZoom = baseScale * parentBounds.height() / (bounds.height() * baseScale);
			initZoom = Math.min(widthZoom, heightZoom);
		}
		Log.d("FolioApp", String.format("ImagePanOverlayView.Start - image size: %dx%d, zoom: %s-1.00", panView.getWidth(), panView.getHeight(), initZoom));
	}

	private OverlayAsset findAssetForState(List<OverlayAsset> datas, boolean contentVisible) {
		OverlayAsset out = null;
		for (OverlayAsset it : datas) {
			if (it.isLandscape() == contentVisible) {
				out = it;
				break;
			}
		}
		return out;
	}

	/**
	 * Dropping the reference makes the next overlay tap build a fresh web view instead of
	 * reattaching this one.
	 */
	@Override
	public void onTap() {
		removeView(panView);
		panView = null;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		handleTap();
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		handleTap();
		return true;
	}

	/**
	 * Every tap is tracked in analytics. A missing web view is then created through
	 * onOverlayStart, while one that still exists but has been detached from its parent is added
	 * back.
	 */
	private void handleTap() {
		analytics.trackContentOpened(panData.getFolio().getIssue(), "imagepan", null, panData.getItemId());
        if(panView == null)
        	onOverlayStart(null, false);
		else  if (panView.getParent() == null) {
			// reattach to view group if needed
			addView(panView);
		}
	}
}
