/*
 * Sets IssueUpdateChecker's loader field directly; the factory calls this after the constructor
 * has run.
 */
package com.ralsavia.paperlitsp.internal.utils;

import com.ralsavia.reader.util.cache.ResourceCache;

/**
 * Assigns the member dependencies of IssueUpdateChecker.
 */
public final class IssueUpdateCheckerInjector {
  public static void setLoader(final IssueUpdateChecker instance,
      final ResourceCache value) {
    instance.loader = value;
  }
}
