/*
 * Parses the query into a map on the calling thread, then queues the API call on the injected
 * executor only when the configured DPM update token is neither null nor empty. Otherwise nothing
 * is sent.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.google.common.base.Strings;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import java.util.Map;

import javax.inject.Inject;

/**
 * Sends the query parameters of the deep link to the API on a background thread.
 */
public final class UpdateDpmTokenCommand extends BaseCommand {

  @Inject
  public RalsaviaApi api;
  @Inject
  public AppConfiguration configuration;
  @Inject
  public TaskExecutor threadExecutor;

  public UpdateDpmTokenCommand(FragmentActivity activity, String action) {
    super(activity, action);
    ComponentInjector.inject(this);
  }

  public final RalsaviaApi getApi() {
    return api;
  }

  @Override
  public void execute() {

    // Parsed before queuing, so the background task captures a finished map and never touches
    // action.
    final Map<String, String> actionFieldsFromQuery = getQueryParams();

    if (!Strings.isNullOrEmpty(configuration.getDpmUpdateToken())) {
      threadExecutor.execute(() -> {
        try {
          getApi().updateDpmToken(activity.getApplicationContext(), actionFieldsFromQuery);
        } catch (Throwable t) {
          // Propagates the failure unchanged, checked or not.
          throw rethrow(t);
        }
      });

    }
  }

  /**
   * T is inferred as RuntimeException at the call site, so any Throwable passes without a throws
   * clause; the erased cast keeps the original object. The return type lets callers write throw
   * rethrow(t).
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
