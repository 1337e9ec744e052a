package com.ralsavia.paperlitcore.ui.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.util.ServiceLocator;
import com.ralsavia.reader.util.logging.Logger;

/**
 * WebViewClient that shows the <code>ProgressBar</code> while a page is loading and the <code>WebView</code> once it is loaded.
 */

public class ContentWebViewClient extends WebViewClient {

    public interface UrlListener {
        /**
         * Called when an http(s) link is selected after the page has finished loading.
         * @param url of the selected link
         */
        void onUrlSelected(String url);
    }

	private final Context           context;
	private final ProgressBar       progressBar;
	private final WebView webView;
	private final String            url;
	private final String            tag;
	private UrlListener listener = null;
	/**
	 * Non-null only between onPageFinished and the next onPageStarted, so links followed while a
	 * page loads never reach the listener.
	 */
	private UrlListener activeListener = null;

	/** {@link UrlHandler} in charge of handling the url found */
    LinkHandler urlHandler;

	/**
	 * @param context <code>Context</code>
	 * @param progressBar 
	 * @param webView, the <code>WebView</code>
	 * @param url URL assigned to the wrapped <code>WebView</code>.
	 * @param listener <code>UrlListener</code>
	 * @param tag prefix used in log messages
	 */
	public ContentWebViewClient(Context context, ProgressBar progressBar, WebView webView, String url, UrlListener listener, String tag) {
	    ServiceLocator.visit(this);
		
	    this.context = context;
	    this.progressBar = progressBar;
	    this.webView = webView;
	    this.url = url;
	    this.tag = tag;
	    this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// Placeholders are replaced first, so the handler, the scheme check and the listener all
		// see the replaced url.
		url = ParamsReplacer.replace(url);
		
		Logger.debug(tag + " - shouldOverrideUrlLoading() for url" + url + ", mUrl is " + this.url);

		// give the url handler a chance first
		if (context instanceof FragmentActivity
				&& urlHandler != null
				&& urlHandler.handleLink((FragmentActivity) context, url)) {
			
			return true;
		}
		
		// Non-http links leave the WebView. If no app resolves them, returning false lets the
		// WebView try them itself.
		if (!isHttpUrl(url)) {
			return openExternally(url);
		}
		
        // True consumes the link and the WebView stays on the current page. False lets the WebView
        // navigate to it.
        if (hasActiveListener()) {
            activeListener.onUrlSelected(url);

            return true;
        } else {
        	return false;
        }
	}
	
	 @Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		// Dropped before the load starts so redirects are loaded by the WebView rather than passed
		// to the listener.
		deactivateListener();
		
		setViewVisibility(View.VISIBLE, View.GONE);
		
		Logger.debug(tag + " - onPageStarted() for url " + url + ", mUrl: " + this.url);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		activateListener();
		 
		setViewVisibility(View.GONE, View.VISIBLE);
		
		Logger.debug(tag + " - onPageFinished() for url " + url + ", mUrl: " + this.url);
	}
	
	private void setViewVisibility(int progressVisibility, int webViewVisibility) {
		// The progress bar is optional, but the WebView must be set.
		if (progressBar != null) {
			progressBar.setVisibility(progressVisibility);
		}
		webView.setVisibility(webViewVisibility);
	}
	
	// Opens non-http urls with any app able to handle them
	private boolean openExternally(String targetUrl) {
	    final Intent action = new Intent(Intent.ACTION_VIEW);
	    action.setData(Uri.parse(targetUrl));
	    if (action.resolveActivity(context.getPackageManager()) != null) {
	        context.startActivity(action);
	        return true;
        } else {
            Logger.debug("SPWebViewClient - No Intent available to handle action " + action.toString());
            return false;
        }
	}
	
	private boolean isHttpUrl(String url) {
		final Uri uri = Uri.parse(url);
		if (uri == null) {
			return false;
		}

		final String scheme = uri.getScheme();

		// Compared case-insensitively; a url with no scheme counts as non-http.
		return scheme != null && (scheme.equalsIgnoreCase("HTTP") || scheme.equalsIgnoreCase("HTTPS"));
	}

	/**
	 * @return true if there is an active listener
	 */
	private boolean hasActiveListener() {
		return activeListener != null;
	}
	
	private void activateListener() {
		activeListener = listener;
	}
	
	private void deactivateListener() {
		activeListener = null;
	}
	
}
