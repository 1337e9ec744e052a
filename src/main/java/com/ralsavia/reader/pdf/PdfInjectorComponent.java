/*
 * Declares the PDF reader's injection entry points, each filling the injected members of one
 * target: reader activity, reader view, annotation activity, annotation fragment and gesture
 * listener.
 */
package com.ralsavia.reader.pdf;

import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragment;
import com.ralsavia.reader.pdf.gesture.ReaderGestureListener;

public interface PdfInjectorComponent {
    void injectReaderActivity(PPPdfReaderActivity target);

    void injectReaderView(PPReaderView target);

    void injectAnnotationsActivity(ArticleAnnotationsActivity target);

    void injectAnnotationsView(ArticleFragment target);

    void injectAnnotationsHelper(ReaderGestureListener target);
}
