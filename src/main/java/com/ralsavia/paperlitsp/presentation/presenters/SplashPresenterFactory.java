/*
 * A Dagger-style factory that builds a new SplashPresenter on each get or create. It pulls the
 * context, configuration and issue store from their providers at that moment, and newInstance
 * simply wraps the three providers.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.IssueActions;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SplashPresenterFactory implements Factory<SplashPresenter> {

    /**
     * The providers are read on each create, not when the factory is constructed.
     */
    private final Provider<Context> contextProvider;
    private final Provider<AppConfiguration> configurationProvider;
    private final Provider<IssueActions> issueStoreProvider;

    public SplashPresenterFactory(
            Provider<Context> contextProvider,
            Provider<AppConfiguration> configurationProvider,
            Provider<IssueActions> issueStoreProvider) {
        this.contextProvider = contextProvider;
        this.configurationProvider = configurationProvider;
        this.issueStoreProvider = issueStoreProvider;
    }

    /**
     * get delegates to create, so each call returns a separate presenter rather than a shared one.
     */
    @Override
    public SplashPresenter get() {
        return create();
    }

    public SplashPresenter create() {
        return new SplashPresenter(
                contextProvider.get(),
                configurationProvider.get(),
                issueStoreProvider.get());
    }

    public static SplashPresenterFactory newInstance(
            Provider<Context> contextProvider,
            Provider<AppConfiguration> configurationProvider,
            Provider<IssueActions> issueStoreProvider) {
        return new SplashPresenterFactory(contextProvider, configurationProvider, issueStoreProvider);
    }
}
