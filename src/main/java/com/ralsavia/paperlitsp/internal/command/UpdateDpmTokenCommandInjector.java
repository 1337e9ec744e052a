/*
 * Fills an UpdateDpmTokenCommand's executor, configuration and API fields by direct assignment,
 * with one static setter per field; each call overwrites only its own field, and arguments are
 * stored without checks.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public final class UpdateDpmTokenCommandInjector {

  public static void setThreadExecutor(UpdateDpmTokenCommand command, TaskExecutor threadExecutor) {
    command.threadExecutor = threadExecutor;
  }

  public static void setConfiguration(UpdateDpmTokenCommand command, AppConfiguration configuration) {
    command.configuration = configuration;
  }

  public static void setApi(UpdateDpmTokenCommand command, RalsaviaApi api) {
    command.api = api;
  }

}
