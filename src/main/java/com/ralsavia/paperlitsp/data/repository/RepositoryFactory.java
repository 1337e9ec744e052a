/*
 * Supplies PublicationRepository instances through the Factory interface. Each get() builds one
 * from whatever API and issue archive the two injected providers return at that moment.
 */
package com.ralsavia.paperlitsp.data.repository;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.model.archive.IssueArchive;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class RepositoryFactory implements Factory<PublicationRepository> {

    private final Provider<RalsaviaApi> apiProvider;
    private final Provider<IssueArchive> issuesArchiveProvider;

    public RepositoryFactory(Provider<RalsaviaApi> apiProvider, Provider<IssueArchive> issuesArchiveProvider) {
        this.apiProvider = apiProvider;
        this.issuesArchiveProvider = issuesArchiveProvider;
    }

    @Override
    public PublicationRepository get() {
        return createRepository();
    }

    public PublicationRepository createRepository() {
        // Every call constructs a new repository and queries both providers again, so nothing is
        // cached here.
        return new PublicationRepository(apiProvider.get(), issuesArchiveProvider.get());
    }

    public static RepositoryFactory create(Provider<RalsaviaApi> apiProvider, Provider<IssueArchive> issuesArchiveProvider) {
        return new RepositoryFactory(apiProvider, issuesArchiveProvider);
    }
}
