package com.ralsavia.paperlitcore.ui.web;

import android.view.View;

/**
 * Common interface for any container able to load url in a <code>WebView</code>.
 */
public interface UrlContainer {

    /**
     * The <code>View</code> where the url is loaded.
     * @return the content <code>View</code>
     */
    View getView();

	/**
	 * Loads the given url in a <code>WebView</code>.
	 * @param url content url
	 */
	void loadUrl(String url);
}
