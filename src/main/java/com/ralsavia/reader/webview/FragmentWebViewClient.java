/*
 * Handles navigation and page events for a WebView, tagging every log line so that instances can
 * be told apart. Navigation is checked in a fixed order. Close URLs either finish the activity or
 * post a task that blanks and detaches the WebView. Special or ppbt= links swap the listener's
 * controller for a VoidController and open through PPApplication. shareToNative links open a share
 * chooser, other non-http(s) links go to an external activity, and anything else loads normally.
 * After each load, webview.js from the home folder is injected if present and WebView timers
 * resume.
 */
package com.ralsavia.reader.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.playback.ControllerOwner;
import com.ralsavia.reader.model.playback.VoidController;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ServiceLocator;
import com.ralsavia.reader.util.logging.Logger;

import java.io.File;
import java.util.List;

public class FragmentWebViewClient extends WebViewClient {

	/**
	 * Used to finish, open links and start intents; only the close and special-link paths
	 * null-check it.
	 */
	protected final Activity activity;

	/**
	 * Default dismissal pauses the WebView, loads about:blank, then detaches it from its parent
	 * ViewGroup. It reads webView only when run, by which time the constructor has set it.
	 */
	private Runnable removeWebViewTask =  new Runnable() {
		public void run() {
			webView.onPause();
			webView.loadUrl("about:blank");
			ViewParent parentViewGroup = webView.getParent();
			if (parentViewGroup instanceof ViewGroup) {
				((ViewGroup)parentViewGroup).removeView(webView);
			}
		}
	};

	private final String logTag;
	private final ControllerOwner listener;
	private final boolean finishOnClose;	
	private final WebView webView;

	public FragmentWebViewClient(Activity activity,
			ControllerOwner listener,
			WebView webView,
			String logTag,
			boolean finishOnClose) {
		ServiceLocator.visit(this);
		this.activity = activity;
		this.listener = listener;
		this.webView = webView;
		// An empty or null tag falls back to the WebView's toString.
		this.logTag = StringUtils.isEmpty(logTag) ? webView.toString() : logTag;
		this.finishOnClose = finishOnClose;
	}

	public FragmentWebViewClient(Activity activity,
			ControllerOwner listener,
			WebView webView,
			String logTag,
			boolean finishOnClose,
			Runnable removeWebViewTask) {
		this(activity,
				listener,
				webView,
				logTag,
				finishOnClose);
		// Replaces the default dismissal task set by the field initializer.
		this.removeWebViewTask = removeWebViewTask;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {		
		Logger.debug("PPFragmentWebViewClient.shouldOverrideUrlLoading - [" + logTag + "] " + url);
		if (url!=null) {
			// Close is checked first, so a close URL carrying ppbt= still closes.
			if (isCloseUrl(url)) {
				// Without finishOnClose or an activity, only the WebView is dismissed and the
				// activity stays open.
				if (finishOnClose && this.activity!=null) {
					//finish Activity
					this.activity.finish();
					return true;
				} else {
					//close WebView
					dismissWebView();
				}
				return true;
			} else if (RalsaviaUtilities.isSpecialUrl(url) || url.contains("ppbt=")) {
				if (listener!=null) {
					// The listener's current controller is replaced before the link opens
					// elsewhere.
					listener.setController(new VoidController(listener));
				}              
				if (this.activity!=null) {
					PPApplication.openUrl(this.activity,url);
				}
				return true;
			} else if (url.contains("shareToNative")) {
				String title = RalsaviaUtilities.extractParameter(url, "title");
				String sharedUrl = RalsaviaUtilities.extractParameter(url, "url");
				shareLink(title, sharedUrl);
				return true;
			} else if (!isHttpUrl(url)) {
				// Any URL without an http or https scheme, including relative ones with no scheme,
				// is sent to an external app.
				return launchExternalIntent(view, url);
			}
		}		
		// Also reached for a null URL, deferring to default handling.
		return super.shouldOverrideUrlLoading(view, url);
	}

	private boolean launchExternalIntent(WebView view, String url) {
		//non-http links (e.g. 'mailto:') are handed to an external app,
		//but only if there's an activity to handle them
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));		   
		// resolveActivity returns null when no installed app can handle the intent.
		if (intent.resolveActivity(activity.getPackageManager())!=null) {			
			activity.startActivity(intent);
			return true;
		} else {
			Logger.debug("SPWebViewClient - No Intent available to handle action "+intent.toString());                
			// True on both branches, so the WebView never tries to load a non-http URL itself,
			// even when nothing can handle it.
			return true;
		}		
	}

	private boolean isHttpUrl(String url) {
		Uri uri = Uri.parse(url);
		if (uri==null)
			return false;

		// A URL without a scheme yields null and counts as non-http.
		String scheme = uri.getScheme();
		if (scheme!=null) {                
			return (scheme.equalsIgnoreCase("HTTP") || scheme.equalsIgnoreCase("HTTPS"));
		}        
		return false;
	}

	private void shareLink(String title, String url) {
		// With no URL there is nothing to share, so no chooser opens.
		if (StringUtils.isEmpty(url)) {
			return;
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// A null title falls back to the URL as the subject; an empty title is kept as it is.
		if (title==null) {
			title = url;
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.Share_Title)));
	}

	private boolean isCloseUrl(String url) {
		boolean closeUrl = "ralsavia://close".equalsIgnoreCase(url);
		Uri uri = Uri.parse(url);
		if (closeUrl==false) {
			if (uri.isHierarchical()) {
				List<String> pathSegments = uri.getPathSegments();
				// At least three segments are required, so "openUrl/ralsavia%3A%2F%2Fclose" with
				// only two is not a close URL.
				if (pathSegments.size()>=3 && 
						"openUrl".equalsIgnoreCase(pathSegments.get(0))) {
					String internalUrl = pathSegments.get(1);
					closeUrl = "ralsavia://close".equalsIgnoreCase(internalUrl);
				}
			}
		}
		return closeUrl;
	}  

	private void dismissWebView() {
		// post queues the task on the WebView's UI thread, so it is blanked and detached after
		// shouldOverrideUrlLoading returns rather than during it.
		this.webView.post(removeWebViewTask);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Logger.debug("PPFragmentWebViewClient.onLoadResource - [" + logTag + "] " + url);
		super.onLoadResource(view, url);
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.debug("PPFragmentWebViewClient.onReceivedError: [" + logTag + "] Error code=" + errorCode + " Description=" + description + " URL=" + failingUrl);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.debug("PPFragmentWebViewClient.onPageStarted - [" + logTag + "] Started page loading: " + url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.debug("PPFragmentWebViewClient.onPageFinished - [" + logTag + "] Finished page loading: " + url);
		
		/* let's inject the javascript used by webview into the page, if necessary */
        String scriptPath = RalsaviaUtilities.getHomeFolderPath() + "/webview.js";
        // Same injection as the activity client: the UTF-8 script runs in the page through a
        // javascript: URL.
        if(new File(scriptPath).exists()) {
           String injection = RalsaviaUtilities.readFileAsString(scriptPath, "UTF-8");
           view.loadUrl("javascript:"+injection);
        }
		
		super.onPageFinished(view, url);
		// Resumes JavaScript timers for all WebViews in the process.
		view.resumeTimers();
	}
}
