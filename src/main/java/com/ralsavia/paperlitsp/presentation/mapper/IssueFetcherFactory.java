/*
 * Builds IssueFetcher instances for dependency injection. It holds four providers, one for each
 * constructor argument. Each get() reads all four providers and returns a new IssueFetcher.
 * create() is a static alternative to the constructor.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.reader.util.CoverUrlSource;

import javax.inject.Provider;

public final class IssueFetcherFactory implements dagger.internal.Factory {
  /**
   * All providers are set once in the constructor; none is called before get().
   */
  private final Provider<AppConfiguration> configurationProvider;

  private final Provider<CoverUrlSource> coverUrlSourceProvider;

  private final Provider<IssueStateUpdater> issueStateUpdaterProvider;

  private final Provider<TransactionCache> transactionCacheProvider;

  public IssueFetcherFactory(
      Provider<AppConfiguration> configurationProvider,
      Provider<CoverUrlSource> coverUrlSourceProvider,
      Provider<IssueStateUpdater> issueStateUpdaterProvider,
      Provider<TransactionCache> transactionCacheProvider) {
    this.configurationProvider = configurationProvider;
    this.coverUrlSourceProvider = coverUrlSourceProvider;
    this.issueStateUpdaterProvider = issueStateUpdaterProvider;
    this.transactionCacheProvider = transactionCacheProvider;
  }

  @Override
  public IssueFetcher get() {
    // Argument order follows the IssueFetcher constructor: configuration, cover source, state
    // updater, then transaction cache.
    return new IssueFetcher(configurationProvider.get(), coverUrlSourceProvider.get(), issueStateUpdaterProvider.get(), transactionCacheProvider.get());
  }

  /**
   * Static way to build the factory, with the same parameters as the constructor.
   */
  public static IssueFetcherFactory create(
      Provider<AppConfiguration> configurationProvider,
      Provider<CoverUrlSource> coverUrlSourceProvider,
      Provider<IssueStateUpdater> issueStateUpdaterProvider,
      Provider<TransactionCache> transactionCacheProvider) {
    return new IssueFetcherFactory(configurationProvider, coverUrlSourceProvider, issueStateUpdaterProvider, transactionCacheProvider);
  }
}
