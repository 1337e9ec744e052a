/*
 * Static setters that place an issue loader, drawable loader and image loader into the matching
 * fields of a given PPPdfReaderActivity.
 */
package com.ralsavia.reader.pdf;

import com.ralsavia.reader.model.ImageLoader;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

public final class PdfReaderActivityInjector {

  /**
   * Each setter touches one field only, so they can be called in any order.
   */
  public static void injectIssue(PPPdfReaderActivity target, IssueTask _issueLoader) {
    target.issueLoader = _issueLoader;
  }

  public static void injectDrawableLoader(PPPdfReaderActivity target, BitmapDrawableLoader _drawableLoader) {
    target.drawableLoader = _drawableLoader;
  }

  public static void injectImageLoader(PPPdfReaderActivity target, ImageLoader _imageLoader) {
      target.imageLoader = _imageLoader;
  }
}
