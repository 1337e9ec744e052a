/*
 * Keeps one process-wide PdfInjectorComponent in a static field and forwards each static inject
 * call to the matching component method, so reader classes can inject themselves without holding a
 * reference to the component.
 */
package com.ralsavia.reader.pdf;

import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.annotations.article.ArticleFragment;
import com.ralsavia.reader.pdf.gesture.ReaderGestureListener;

public class PdfInjectorHolder {

    /**
     * Null until setInjector runs, so any inject call made before that throws
     * NullPointerException.
     */
    private static PdfInjectorComponent injector;

    /**
     * A later call replaces the component for all following injections.
     */
    public static void setInjector(PdfInjectorComponent injector) {
        PdfInjectorHolder.injector = injector;
    }

    public static void injectActivity(PPPdfReaderActivity target) {
        injector.injectReaderActivity(target);
    }

    public static void injectAnnotationsHelper(ReaderGestureListener target) {
        injector.injectAnnotationsHelper(target);
    }

    public static void injectReaderView(PPReaderView target) {
        injector.injectReaderView(target);
    }

    public static void injectAnnotationsActivity(ArticleAnnotationsActivity target) {
        injector.injectAnnotationsActivity(target);
    }

    public static void injectAnnotationsView(ArticleFragment target) {
        injector.injectAnnotationsView(target);
    }
}
