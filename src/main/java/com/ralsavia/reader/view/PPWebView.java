/*
 * A WebView with only the two platform constructors, adding no behaviour of its own.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class PPWebView extends WebView {

    public PPWebView(Context context) {
        super(context);
    }

    public PPWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
