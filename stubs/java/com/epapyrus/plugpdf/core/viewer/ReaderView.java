// Stand-in for the PlugPDF SDK (com.epapyrus.plugpdf), which can't be had: the SDK's PDF viewer
// widget. It renders nothing; it opens a document only after PlugPDF.init accepted a licence key,
// which the stand-in never does.
package com.epapyrus.plugpdf.core.viewer;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.epapyrus.plugpdf.core.PDFDocument;
import com.epapyrus.plugpdf.core.PlugPDF;

import java.io.File;

public class ReaderView extends FrameLayout {

    private PDFDocument document;

    public ReaderView(Context context) {
        super(context);
    }

    public void openFile(String path, String password) {
        if (!PlugPDF.isLicensed()) {
            Log.e("PlugPDF", "ReaderView.openFile - no valid licence, " + path + " not opened");
            return;
        }
        if (path == null || !new File(path).isFile()) {
            Log.e("PlugPDF", "ReaderView.openFile - no such file: " + path);
            return;
        }
        document = new PDFDocument(path);
    }

    public PDFDocument getDocument() {
        return document;
    }

    public void save() {
        if (document != null) {
            Log.d("PlugPDF", "ReaderView.save - nothing changed in " + document.getPath());
        }
    }

    public void clear() {
        document = null;
        removeAllViews();
    }
}
