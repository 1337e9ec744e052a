// Stand-in for the PlugPDF SDK (com.epapyrus.plugpdf), which can't be had: the document a
// ReaderView has open.
package com.epapyrus.plugpdf.core;

public class PDFDocument {

    private final String path;

    public PDFDocument(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
