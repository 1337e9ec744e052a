package com.ralsavia.reader;

/**
 * A component implementing this interface is able to forward some Activity events to other
 * components implementing {@link ActivityResultListener}.
 */
public interface ActivityResultSource {

  void addResultListener(ActivityResultListener listener);

  void removeResultListener(ActivityResultListener listener);
}
