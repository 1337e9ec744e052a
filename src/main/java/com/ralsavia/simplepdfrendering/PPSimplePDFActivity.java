/*
 * Shows a PDF in a full-screen SimplePdfReaderView. launch wraps a path in an ACTION_VIEW intent
 * aimed at this activity. onCreate reads the intent's data back and opens its path in the reader
 * view, and onDestroy closes the document.
 */
package com.ralsavia.simplepdfrendering;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

public class PPSimplePDFActivity extends FragmentActivity {

    private SimplePdfReaderView readerView;

    /**
     * Because the path is parsed as a URI, a plain file path becomes a URI with no scheme, and
     * getPath returns it unchanged.
     */
    public static void launch(Context context, String path) {
        Uri uri = Uri.parse(path);
        Intent intent = new Intent(context, PPSimplePDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        System.out.println("URI to open is: " + uri);

        // Add the reader view into a LinearLayout
        LinearLayout linearLayout = new LinearLayout(this);
        setContentView(linearLayout);
        readerView = new SimplePdfReaderView(this);
        // Only the path part of the URI is used, and an empty string is passed as the second
        // argument.
        readerView.openDocument(uri.getPath(), "");
        linearLayout.addView(readerView);
    }

    @Override
    protected void onDestroy() {
        // The document is closed before the superclass tears down the activity.
        readerView.closeDocument();
        super.onDestroy();
    }

}
