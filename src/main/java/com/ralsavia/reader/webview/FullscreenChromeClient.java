/*
 * Logs console output and prompts under a tag and manages fullscreen custom views, such as HTML5
 * video, that the WebView asks to show. Showing moves the view into the container, hides the
 * WebView and action bar, and on phones lets orientation follow the sensor. Hiding reverses each
 * step and locks phones to portrait. One custom view is held at a time, tracked by customView, and
 * a focused VideoView child ends fullscreen when playback completes. Without a container, custom
 * views are never shown.
 */
package com.ralsavia.reader.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;

public class FullscreenChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener {

	private final String tag;
	private final WebView webView;
	/**
	 * Non-null exactly while a custom view is shown; isCustomViewShowing reads this.
	 */
	private View customView;
	private CustomViewCallback customViewCallback;
	/**
	 * Null when built with the two-argument constructors, which makes onShowCustomView return
	 * without showing anything.
	 */
	private FrameLayout container;
	private ActionBar actionBar;		

	public FullscreenChromeClient(Context context, WebView webView) {
		// The tag is taken from the WebView's toString.
		this(webView, webView.toString());
	}
		
	public FullscreenChromeClient(WebView webView, String tag) {
		this.webView = webView;
		this.tag = tag;
	}

	public FullscreenChromeClient(WebView webView, FrameLayout container, ActionBar actionBar, String tag) {
		this(webView, tag);
		this.container = container;		
		this.actionBar = actionBar;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm) {
		Logger.debug("PPChromeClient.onConsoleMessage [ConsoleMessage " + tag + "] -- " + cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId() + "\n  _");
		// Returning true marks the message as handled after logging it.
		return true;
	}

	@Override
	public void onConsoleMessage(String message, int lineNumber,
			String sourceID) {
		Logger.debug("PPChromeClient.onConsoleMessage [m,ln,sid " + tag + "] -- " + message + " -- From line " + lineNumber + " of " + sourceID + "\n  _");
		super.onConsoleMessage(message, lineNumber, sourceID);
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		Logger.debug("PPChromeClient.onJsPrompt - " + view.getOriginalUrl() + " -- " + message + "\n _");
		return super.onJsPrompt(view, url, message, defaultValue, result);		
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// ignore if a view is already shown or there is no container to show it in
		if (customView != null || container == null) {
			// A second show request while one is showing is ignored, and its callback is not
			// stored.
			return;
		}
		// Kept so that onHideCustomView can tell the WebView fullscreen has ended.
		customViewCallback = callback;

		container.addView(view);
		customView = view;
		webView.setVisibility(View.GONE);
		container.setVisibility(View.VISIBLE);
		// Raises the container above its siblings so it covers the hidden WebView.
		container.bringToFront();

		if (this.actionBar != null) {		
			this.actionBar.hide();
		}

		if (view instanceof ViewGroup) {
			// Only the focused child is checked; a VideoView nested deeper gets no completion
			// listener.
			View possibleVideoView = ((ViewGroup)view).getFocusedChild();
			if (possibleVideoView instanceof VideoView) {
				((VideoView)possibleVideoView).setOnCompletionListener(this);
			}
		}

		if (RalsaviaUtilities.getDisplayType(webView.getContext())==PPApplication.DisplayType.DISPLAY_PHONE) {
			//let the phone rotate while in fullscreen
			((Activity)webView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);		
		}

	}

	@Override
	public void onHideCustomView() {
		// nothing to hide
		if (customView == null || container == null) {
			return;
		}

		// Each step undoes one step of onShowCustomView, in roughly reverse order.
		customView.setVisibility(View.GONE);

		container.removeView(customView);		
		container.setVisibility(View.GONE);
		// Notifies the WebView through the callback stored when the view was shown.
		customViewCallback.onCustomViewHidden();

		webView.setVisibility(View.VISIBLE);
		if (this.actionBar != null) {
			this.actionBar.show();
		}

		if (RalsaviaUtilities.getDisplayType(webView.getContext())==PPApplication.DisplayType.DISPLAY_PHONE) {
			//lock phone back to portrait
			((Activity)webView.getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		}

		// Cleared last, so isCustomViewShowing stays true until every step above has run and a new
		// view can then be shown.
		customView = null;
	}

	public void onCompletion(MediaPlayer mp) {
		// Stops the player before leaving fullscreen.
		mp.stop();
		onHideCustomView();    	
	}

	@Override
	public View getVideoLoadingProgressView() {
		// An empty full-size FrameLayout is shown while video loads.
		FrameLayout fixedView = new FrameLayout(webView.getContext());
		fixedView.setLayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT)			
				);
		return fixedView;
	}


	/**
	 * Hides the custom view if one is showing; returns whether it did
	 */
	public boolean hideCustomViewIfShowing() {
		// Returns false without changing anything when no custom view is showing.
		if (isCustomViewShowing()) {
			onHideCustomView();
			return true;
		}
		return false;
	}

	public boolean isCustomViewShowing() {
		return customView != null; 
	}


}
