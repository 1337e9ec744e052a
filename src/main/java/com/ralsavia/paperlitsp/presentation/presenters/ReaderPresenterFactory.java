/*
 * Supplies TabBarMenuPresenter instances to Dagger from providers of configuration, issue actions
 * and the publication repository, resolving all three and building a new presenter on every get()
 * or create() call.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import dagger.internal.Factory;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.reader.navigation.IssueActions;
import javax.inject.Provider;

/**
 * Both the Factory type parameter and create() produce TabBarMenuPresenter.
 */
public final class ReaderPresenterFactory
    implements Factory<TabBarMenuPresenter>
{
    private final Provider<AppConfiguration> configurationProvider;

    private final Provider<IssueActions> readerProvider;

    private final Provider<PublicationRepository> serviceProvider;

    public ReaderPresenterFactory(Provider<AppConfiguration> configurationProvider, Provider<IssueActions> readerProvider, Provider<PublicationRepository> serviceProvider)
    {
        this.configurationProvider = configurationProvider;
        this.readerProvider = readerProvider;
        this.serviceProvider = serviceProvider;
    }

    @Override
    public TabBarMenuPresenter get()
    {
        return create();
    }

    public TabBarMenuPresenter create()
    {
        // Providers are read in the presenter's constructor order: configuration, reader actions,
        // repository.
        return new TabBarMenuPresenter(configurationProvider.get(), readerProvider.get(), serviceProvider.get());
    }

    /**
     * Only stores the providers; nothing is resolved until create().
     */
    public static ReaderPresenterFactory create(Provider<AppConfiguration> configurationProvider, Provider<IssueActions> readerProvider, Provider<PublicationRepository> serviceProvider)
    {
        return new ReaderPresenterFactory(configurationProvider, readerProvider, serviceProvider);
    }
}
