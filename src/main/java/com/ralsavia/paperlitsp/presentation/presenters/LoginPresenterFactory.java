/*
 * Creates LoginPresenter objects for Dagger from ten providers, one per constructor argument. Each
 * get() or create() call asks every provider for a value and builds a new presenter, so this class
 * never reuses a presenter; any sharing of the arguments depends on how the providers are scoped.
 * The static create method only wires a factory from the providers.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import dagger.internal.Factory;
import android.content.Context;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.presentation.mapper.IssueFetcher;
import com.ralsavia.paperlitsp.presentation.view.component.MessageBanner;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import javax.inject.Provider;

/**
 * Dagger calls get() through the Factory interface to obtain presenters.
 */
public final class LoginPresenterFactory
    implements Factory<LoginPresenter>
{
    /**
     * Providers are stored at construction and resolved on each create().
     */
    private final Provider<Context> contextProvider;

    private final Provider<RalsaviaApi> apiProvider;

    private final Provider<TaskExecutor> backgroundThreadProvider;

    private final Provider<TaskRunner> mainThreadProvider;

    private final Provider<AppConfiguration> configurationProvider;

    private final Provider<IssueActions> readerSettingsProvider;

    private final Provider<IssueFetcher> issueModelFactoryProvider;

    private final Provider<TransactionCache> purchaseSourceProvider;

    private final Provider<AnalyticsTracker> sessionStoreProvider;

    private final Provider<MessageBanner> messengerProvider;

    /**
     * Argument order matches the static create method; a new LoginPresenter constructor parameter
     * needs a provider added here, in the static method and in create().
     */
    public LoginPresenterFactory(Provider<Context> contextProvider, Provider<RalsaviaApi> apiProvider, Provider<TaskExecutor> backgroundThreadProvider, Provider<TaskRunner> mainThreadProvider, Provider<AppConfiguration> configurationProvider, Provider<IssueActions> readerSettingsProvider, Provider<IssueFetcher> issueModelFactoryProvider, Provider<TransactionCache> purchaseSourceProvider, Provider<AnalyticsTracker> sessionStoreProvider, Provider<MessageBanner> messengerProvider)
    {
        this.contextProvider = contextProvider;
        this.apiProvider = apiProvider;
        this.backgroundThreadProvider = backgroundThreadProvider;
        this.mainThreadProvider = mainThreadProvider;
        this.configurationProvider = configurationProvider;
        this.readerSettingsProvider = readerSettingsProvider;
        this.issueModelFactoryProvider = issueModelFactoryProvider;
        this.purchaseSourceProvider = purchaseSourceProvider;
        this.sessionStoreProvider = sessionStoreProvider;
        this.messengerProvider = messengerProvider;
    }

    @Override
    public LoginPresenter get()
    {
        // Delegates so get() and create() build presenters the same way.
        return create();
    }

    public LoginPresenter create()
    {
        // Arguments are passed by position in LoginPresenter's constructor order: context, api,
        // background executor, main-thread runner, configuration, reader actions, issue fetcher,
        // transaction cache, tracker, banner.
        return new LoginPresenter(contextProvider.get(), apiProvider.get(), backgroundThreadProvider.get(), mainThreadProvider.get(), configurationProvider.get(), readerSettingsProvider.get(), issueModelFactoryProvider.get(), purchaseSourceProvider.get(), sessionStoreProvider.get(), messengerProvider.get());
    }

    /**
     * Static counterpart to the constructor; it returns a factory without calling any provider.
     */
    public static LoginPresenterFactory create(Provider<Context> contextProvider, Provider<RalsaviaApi> apiProvider, Provider<TaskExecutor> backgroundThreadProvider, Provider<TaskRunner> mainThreadProvider, Provider<AppConfiguration> configurationProvider, Provider<IssueActions> readerSettingsProvider, Provider<IssueFetcher> issueModelFactoryProvider, Provider<TransactionCache> purchaseSourceProvider, Provider<AnalyticsTracker> sessionStoreProvider, Provider<MessageBanner> messengerProvider)
    {
        return new LoginPresenterFactory(contextProvider, apiProvider, backgroundThreadProvider, mainThreadProvider, configurationProvider, readerSettingsProvider, issueModelFactoryProvider, purchaseSourceProvider, sessionStoreProvider, messengerProvider);
    }
}
