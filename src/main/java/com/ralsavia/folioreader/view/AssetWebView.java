/*
 * Shows one asset's content rendition as a local file in a web view sized from the rendition's
 * dimensions times a scale factor. The constructor works out the file path and view size,
 * registers a JavaScript touch bridge, and installs a client that injects the bridge script after
 * each page load. The file loads on the first loadRegion or loadPageWithZoom call, and again after
 * recycle. Touches go through a gesture detector that consumes scrolls and flings before the
 * stored touch listener can see them.
 */
package com.ralsavia.folioreader.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavia.folioreader.Asset;
import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.Span;
import com.ralsavia.folioreader.spine.ResourceItem;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.folioreader.Folio.PreviewType;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.Task;
import com.ralsavia.reader.view.PPWebView;
import com.ralsavia.readers.RalsaviaWebViewClient;
import com.ralsavia.readers.WebViewTapListener;

public class AssetWebView extends PPWebView implements ZoomableView {
	
	/**
	 * Width in start and height in end, already multiplied by scale; every size getter reads this
	 * span.
	 */
	private Span viewSize;
	private String assetPath;
	private JsTouchBridge bridge;
	/**
	 * Set by the first loadPageWithZoom and cleared by recycle, so the file loads once per cycle.
	 */
	private boolean assetLoaded;
	float zoom = 1.0F;
    private float scale;
    
	public AssetWebView(Context context, Asset asset, float scale) {
		super(context);
		WebSettings settings = this.getSettings();
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        this.scale = scale;
        // setAsset reads scale, so scale must be assigned before this call.
        setAsset(asset);
        bridge = new JsTouchBridge(this);
        this.addJavascriptInterface(bridge, bridge.getBridgeName());
        // The cast requires the context to be a PPFolioReaderActivity; any other context throws
        // ClassCastException here.
        this.setWebViewClient(new AssetWebViewClient((PPFolioReaderActivity) getContext()));
	}
	
	private void setAsset(Asset asset){
		
		ResourceItem resourceItem = XmlAttributes.findByType(asset.getRenditions(), PreviewType.CONTENT);
		
		Span span = resourceItem.getSize();
        // The size is truncated to int, scaled and truncated again, e.g. a 1024 by 768 rendition
        // at scale 0.5 gives a 512 by 384 view.
        int width = (int) ((int) span.getStart() * scale);
        int height = (int) ((int) span.getEnd() * scale);
        this.viewSize = new Span(width, height);

        assetPath = resourceItem.getSource();
		String assetAnchor = asset.getHref();
		// An href becomes a URL fragment, e.g. source ch1.html with href p3 loads ch1.html#p3; the
		// href is then cleared on the asset.
		if (!StringUtils.isEmpty(assetAnchor)) {
			assetPath += "#" + assetAnchor;
			asset.setHref(null);
		}

	}
	
	 private void applyZoom(float zoom) {
	        this.zoom = zoom;
	       loadUrl("file://" + assetPath);
	       }
	
	@Override
	public void clear(){}

	@Override
	public void recycle() {
		loadUrl("about:blank");
		assetLoaded = false;
	}

	public int getZoomedHeight() {
		 return (int) (getScaledSize().getEnd() * zoom);
	}

	public int getZoomedWidth() {
		return (int) (getScaledSize().getStart() * zoom);
	}

	@Override
	public int getScaledHeight() {
		return (int) getScaledSize().getEnd();
	}

	@Override
	public int getScaledWidth() {
		return (int) getScaledSize().getStart();
	}

	@Override
	public Span getScaledSize() {
		return viewSize;
	}

	@Override
	public void loadRegion(Rect portion, float zoomLevel) {
		loadPageWithZoom(portion, zoomLevel, null);
	}

	public void loadPageWithZoom(Rect portion, float zoomLevel,	Task callback) {
		// Later calls, whatever their zoom level, change nothing until recycle clears the flag.
		if (!assetLoaded) {
            applyZoom(zoomLevel);
            assetLoaded = true;
        }
	}
	
	private class AssetWebViewClient extends RalsaviaWebViewClient {
        
        AssetWebViewClient(PPFolioReaderActivity activity) {
            super(activity, activity, activity);
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            // The base client runs first, then the bridge script is loaded as a URL.
            super.onPageFinished(view, url);
            // loads js bridge
            loadUrl(bridge.getScript());
        }
    }
	
	/**
     * This gesture listener blocks scrolls and flings.
     */
    public class FlingBlockingListener extends WebViewTapListener {
        public FlingBlockingListener(WebView view) {
            super(view);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Returning true marks the gesture as handled, so onTouchEvent withholds that
                // event from the touch listener.
                return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
        }
    }

	private View.OnTouchListener touchListener;
    private GestureDetector gestureDetector;
	private FlingBlockingListener gestureListener;
	
	{
        // Runs after the superclass constructor and before the constructor body, so the detector
        // exists before any touch event.
        gestureListener = new FlingBlockingListener(this);
        gestureDetector = new GestureDetector(this.getContext(), gestureListener);
    }
	
	@Override
	public void setOnTouchListener (OnTouchListener onTouchListener){
		touchListener = onTouchListener;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {

            boolean handled = gestureDetector.onTouchEvent(event);

            // The listener always receives ACTION_DOWN, and receives other events only when the
            // detector did not handle them.
            if (touchListener!= null && (event.getAction() == MotionEvent.ACTION_DOWN || (!handled))) {
            	touchListener.onTouch(this,event);
            }

            // The base web view still gets every event, but the detector's result is what is
            // returned.
            super.onTouchEvent(event);
            return handled;
    }

}
