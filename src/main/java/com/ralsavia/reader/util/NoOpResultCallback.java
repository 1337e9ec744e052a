/*
 * A ResultCallback that ignores its result, for callers that must pass a callback but need no
 * reaction.
 */
package com.ralsavia.reader.util;

public class NoOpResultCallback implements ResultCallback {
  @Override
  public void onResult(String result) {
    // No operation implementation
  }
}
