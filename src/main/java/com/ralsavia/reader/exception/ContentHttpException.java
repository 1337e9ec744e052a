/*
 * An IOException that records the URL whose content retrieval failed, with a fixed message text.
 */
package com.ralsavia.reader.exception;

import java.io.IOException;

public class ContentHttpException extends IOException {

  String url;

  public ContentHttpException(String url) {
    super("Error 400 while retrieving content from url");
    this.url = url;
  }
}
