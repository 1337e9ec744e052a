/*
 * Routes navigation, progress-bar visibility and resource loading for a WebView hosted by an
 * AbstractWebViewActivity. The close URL finishes the activity, special or ppbt= links go to
 * PPApplication.openUrl, and other links get default WebView handling. Page start shows the
 * activity's progress bar. Page finish hides it, injects webview.js from the home folder when that
 * file exists, and resumes timers. On the home activity, when the app reports no subscription,
 * non-local http requests get an empty text/html response, so their content never loads.
 */
package com.ralsavia.reader.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.AbstractWebViewActivity;
import com.ralsavia.reader.activity.HomeWebViewActivity;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ServiceLocator;

import java.io.ByteArrayInputStream;
import java.io.File;

public class ActivityWebViewClient extends WebViewClient {
	
	/**
	 * Activity whose finish, progress bar and type drive every callback here.
	 */
	private final AbstractWebViewActivity activity;
	
    public ActivityWebViewClient(AbstractWebViewActivity activity, WebView webView) {
    	ServiceLocator.visit(this);
        this.activity = activity;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("Ralsavia", "PPWebActivity.shouldOverrideUrlLoading - " + url);
        // A null URL returns false, letting the WebView load it itself.
        if (url != null) {
            if ("ralsavia://close".equalsIgnoreCase(url)) {
            	this.activity.finish();          
            	return true;
            } else if (RalsaviaUtilities.isSpecialUrl(url) || url.contains("ppbt=")) {
            	// Returning true stops the WebView from also loading the link itself.
            	PPApplication.openUrl(this.activity,url);		            
            	
            	return true;
            } else {
            	return super.shouldOverrideUrlLoading(view, url);
            }
        } 
        return false;
    }   
 
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d("Ralsavia", "PPWebActivity.onPageStarted - " + url);
        // The activity may return no progress bar, so each use is null-checked.
        if (this.activity.getProgressBar()!=null) {
        	this.activity.getProgressBar().setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (this.activity.getProgressBar()!=null) {
        	this.activity.getProgressBar().setVisibility(View.GONE);
        }

        /* let's inject the javascript used by webview into the page, if necessary */
        String scriptPath = RalsaviaUtilities.getHomeFolderPath() + "/webview.js";
        // The script is read as UTF-8 and run through a javascript: URL, so it executes in the
        // loaded page after every finished load.
        if(new File(scriptPath).exists()) {
           String injection = RalsaviaUtilities.readFileAsString(scriptPath, "UTF-8");
           view.loadUrl("javascript:"+injection);
        }
        // resumeTimers resumes layout, parsing and JavaScript timers for all WebViews in the
        // process, not just this one.
        view.resumeTimers();
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
        Log.e("Ralsavia", "PPWebActivity.GapViewClient.onReceivedError: Error code=" + errorCode + " Description=" + description + " URL=" + failingUrl);
        // The home activity keeps its progress bar as it is on error; other activities hide it.
        if (!(this.activity instanceof HomeWebViewActivity)) {
        	if (this.activity.getProgressBar()!=null) {
        		//dismiss progress if we're displaying loading bar in the Web Activity
        		this.activity.runOnUiThread(new Runnable() {						
					public void run() {
						ActivityWebViewClient.this.activity.getProgressBar().setVisibility(View.GONE);
					}
				});
        		        		
        	}
        }    
	}

    //=====================================================================
    // Home page: block external http requests if not subscribed
    //=====================================================================

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {    	

    	// The base class returns null, which lets the WebView load normally; this value is
    	// returned unless the blocking branch replaces it.
    	WebResourceResponse response = super.shouldInterceptRequest(view, url);
    	Uri uri = Uri.parse(url);

    	if ((activity instanceof HomeWebViewActivity)) {            
    		// Only the plain "http" scheme is matched, so https requests are never blocked here.
    		if (!PPApplication.getInstance().isSubscribed() && uri.getScheme().equalsIgnoreCase("http")) {
    			String newMimeType = "text/html";    		
    			if (!uri.getHost().equalsIgnoreCase("127.0.0.1")) {
    				try {
    					final String overrideEncoding = "UTF-8";
    					// The three-argument WebResourceResponse needs API 11 or later; on older
    					// devices the default response is kept and the request goes through.
    					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    						response = new WebResourceResponse(newMimeType, overrideEncoding, new ByteArrayInputStream("".getBytes("UTF-8")));
    				} catch (Exception e) {
    					Log.w("Ralsavia", String.format("PPWebActivity.GapViewClient.shouldInterceptRequest: Error overriding resource response: %s", "UTF-8"), e);
    				}
    			}
    		}    		
    	}
    	
    	return response;
    }

}
