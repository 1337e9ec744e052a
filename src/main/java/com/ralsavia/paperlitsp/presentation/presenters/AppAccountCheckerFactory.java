/*
 * Builds AppAccountChecker instances for Dagger's Factory interface. It holds six providers and
 * pulls one value from each whenever an instance is requested. The static create wraps the
 * constructor, and get delegates to the instance create, which does the construction.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import dagger.internal.Factory;
import android.content.Context;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import javax.inject.Provider;

public final class AppAccountCheckerFactory
    implements Factory<AppAccountChecker>
{
    private final Provider<Context> contextProvider;

    private final Provider<AppAccountList> appAccountProvider;

    private final Provider<RalsaviaApi> apiProvider;

    /**
     * Supplies the AnalyticsTracker, which is passed as the fourth constructor argument.
     */
    private final Provider<AnalyticsTracker> accountListenerProvider;

    private final Provider<TaskExecutor> backgroundThreadProvider;

    private final Provider<TaskRunner> mainThreadProvider;

    public AppAccountCheckerFactory(Provider<Context> contextProvider, Provider<AppAccountList> appAccountProvider, Provider<RalsaviaApi> apiProvider, Provider<AnalyticsTracker> accountListenerProvider, Provider<TaskExecutor> backgroundThreadProvider, Provider<TaskRunner> mainThreadProvider)
    {
        this.contextProvider = contextProvider;
        this.appAccountProvider = appAccountProvider;
        this.apiProvider = apiProvider;
        this.accountListenerProvider = accountListenerProvider;
        this.backgroundThreadProvider = backgroundThreadProvider;
        this.mainThreadProvider = mainThreadProvider;
    }

    @Override
    public AppAccountChecker get()
    {
        // Delegates to create, so nothing is cached here and each call builds a new
        // AppAccountChecker.
        return create();
    }

    public AppAccountChecker create()
    {
        // Calls get on every provider each time, in the same order as AppAccountChecker's
        // constructor parameters. Reordering these arguments would hand values with mismatched
        // types or roles to the checker.
        return new AppAccountChecker(contextProvider.get(), appAccountProvider.get(), apiProvider.get(), accountListenerProvider.get(), backgroundThreadProvider.get(), mainThreadProvider.get());
    }

    /**
     * Static overload that only forwards the six providers to the constructor, unlike the
     * no-argument create, which builds a checker.
     */
    public static AppAccountCheckerFactory create(Provider<Context> contextProvider, Provider<AppAccountList> appAccountProvider, Provider<RalsaviaApi> apiProvider, Provider<AnalyticsTracker> accountListenerProvider, Provider<TaskExecutor> backgroundThreadProvider, Provider<TaskRunner> mainThreadProvider)
    {
        return new AppAccountCheckerFactory(contextProvider, appAccountProvider, apiProvider, accountListenerProvider, backgroundThreadProvider, mainThreadProvider);
    }
}
