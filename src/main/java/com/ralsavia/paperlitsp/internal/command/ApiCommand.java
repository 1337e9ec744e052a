/*
 * Resets the injected RalsaviaApi away from the calling thread by handing a task to the injected
 * TaskExecutor.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

import javax.inject.Inject;

public final class ApiCommand extends BaseCommand {

    public ApiCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
        // The inject call runs in the constructor because execute reads api and threadExecutor and
        // needs them set by then.
        ComponentInjector.inject(this);
    }

    @Inject public RalsaviaApi api;
    @Inject public AppConfiguration configuration;
    @Inject public TaskExecutor threadExecutor;

    public RalsaviaApi getApi() {
        return api;
    }

    @Override public void execute() {
        // execute returns at once. The reset runs whenever the executor picks up the task, so
        // callers cannot assume it has finished.
        threadExecutor.execute(new Runnable() {
            @Override public void run() {
                getApi().reset();
            }
        });
    }

}
