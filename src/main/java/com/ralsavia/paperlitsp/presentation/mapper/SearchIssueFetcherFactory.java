/*
 * Builds SearchIssueFetcher instances for dependency injection. It holds four providers, one for
 * each constructor argument. Each call to get() reads every provider once and constructs a new
 * SearchIssueFetcher, so this factory keeps no instance between calls. The static create() wraps
 * the constructor with the same parameters.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.reader.util.CoverUrlSource;

public final class SearchIssueFetcherFactory implements dagger.internal.Factory {
  /**
   * Provider fields are assigned in the constructor and only read inside get().
   */
  private final javax.inject.Provider<AppConfiguration> configurationProvider;

  private final javax.inject.Provider<CoverUrlSource> coverUrlSourceProvider;

  private final javax.inject.Provider<IssueStateUpdater> issueStateUpdaterProvider;

  private final javax.inject.Provider<TransactionCache> transactionCacheProvider;

  public SearchIssueFetcherFactory(
      javax.inject.Provider<AppConfiguration> configurationProvider,
      javax.inject.Provider<CoverUrlSource> coverUrlSourceProvider,
      javax.inject.Provider<IssueStateUpdater> issueStateUpdaterProvider,
      javax.inject.Provider<TransactionCache> transactionCacheProvider) {
    this.configurationProvider = configurationProvider;
    this.coverUrlSourceProvider = coverUrlSourceProvider;
    this.issueStateUpdaterProvider = issueStateUpdaterProvider;
    this.transactionCacheProvider = transactionCacheProvider;
  }

  @Override
  public SearchIssueFetcher get() {
    // Arguments go in the SearchIssueFetcher constructor's order: configuration, cover source,
    // state updater, transaction cache. Changing that constructor means changing this call too.
    return new SearchIssueFetcher(
        configurationProvider.get(), coverUrlSourceProvider.get(), issueStateUpdaterProvider.get(),
        transactionCacheProvider.get());
  }

  /**
   * Static way to build the factory; it only forwards its four providers to the constructor.
   */
  public static SearchIssueFetcherFactory create(
      javax.inject.Provider<AppConfiguration> configurationProvider,
      javax.inject.Provider<CoverUrlSource> coverUrlSourceProvider,
      javax.inject.Provider<IssueStateUpdater> issueStateUpdaterProvider,
      javax.inject.Provider<TransactionCache> transactionCacheProvider) {
    return new SearchIssueFetcherFactory(configurationProvider, coverUrlSourceProvider, issueStateUpdaterProvider, transactionCacheProvider);
  }
}
