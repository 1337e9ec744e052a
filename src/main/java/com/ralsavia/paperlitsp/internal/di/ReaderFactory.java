/*
 * Supplies RalsaviaAppState to Dagger by passing an AppConfiguration and an AppAccountList into
 * AppModule.provideReader. Both values come from injected providers, and get resolves them on
 * every call before handing them to the static provideReader, which rejects a null result.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.reader.RalsaviaAppState;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ReaderFactory implements Factory<RalsaviaAppState> {

    private final AppModule module;
    /**
     * Held as a Provider rather than a value, so the configuration is fetched each time get runs,
     * not when the factory is built.
     */
    private final Provider<AppConfiguration> configurationProvider;
    private final Provider<AppAccountList> domainSessionProvider;

    public ReaderFactory(AppModule module, Provider<AppConfiguration> configurationProvider, Provider<AppAccountList> domainSessionProvider) {
        this.module = module;
        this.configurationProvider = configurationProvider;
        this.domainSessionProvider = domainSessionProvider;
    }

    @Override
    public RalsaviaAppState get() {
        // Java evaluates arguments left to right, so the configuration provider is queried before
        // the account-list provider on each call.
        return provideReader(module, configurationProvider.get(), domainSessionProvider.get());
    }

    public static ReaderFactory create(AppModule module, Provider<AppConfiguration> configurationProvider, Provider<AppAccountList> domainSessionProvider) {
        return new ReaderFactory(module, configurationProvider, domainSessionProvider);
    }

    public static RalsaviaAppState provideReader(AppModule instance, AppConfiguration appConfiguration, AppAccountList appAccountList) {
        // Either dependency may also be passed directly here, bypassing the providers; a null from
        // the module still throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.provideReader(appConfiguration, appAccountList), "Cannot return null from a non-@Nullable @Provides method");
    }
}
