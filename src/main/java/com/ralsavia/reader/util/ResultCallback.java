/*
 * Single-method callback through which a String result is handed to the caller.
 */
package com.ralsavia.reader.util;

public interface ResultCallback {
  void onResult(String result);
}
