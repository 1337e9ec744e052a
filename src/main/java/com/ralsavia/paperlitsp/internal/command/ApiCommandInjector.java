/*
 * Static setters that each write one injectable field of an ApiCommand directly. They overwrite
 * whatever the field held and do no null checks.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public final class ApiCommandInjector {
  public static void injectApi(ApiCommand target, RalsaviaApi api) {
    target.api = api;
  }

  public static void injectConfiguration(ApiCommand target, AppConfiguration configuration) {
    target.configuration = configuration;
  }

  public static void injectThreadExecutor(ApiCommand target, TaskExecutor threadExecutor) {
    target.threadExecutor = threadExecutor;
  }
}
