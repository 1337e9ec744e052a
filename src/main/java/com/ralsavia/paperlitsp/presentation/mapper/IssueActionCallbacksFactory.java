/*
 * Builds IssueActionCallbacks instances for dependency injection. It holds one provider for each
 * constructor dependency. Each call to get() asks every provider for a value and creates a new
 * IssueActionCallbacks, so instances are never reused by this factory. The static create() only
 * wraps the constructor.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.reader.util.CoverUrlSource;

public final class IssueActionCallbacksFactory implements dagger.internal.Factory {
  /**
   * Provider fields are set once in the constructor and read on each get() call. Nothing is
   * resolved when the factory is built.
   */
  private final javax.inject.Provider<AppConfiguration> configurationProvider;

  private final javax.inject.Provider<CoverUrlSource> coverUrlSourceProvider;

  private final javax.inject.Provider<IssueStateUpdater> issueStateUpdaterProvider;

  private final javax.inject.Provider<TransactionCache> transactionCacheProvider;

  private final javax.inject.Provider<IssueModelEnricher> issueModelEnricherProvider;

  public IssueActionCallbacksFactory(
      javax.inject.Provider<AppConfiguration> configurationProvider,
      javax.inject.Provider<CoverUrlSource> coverUrlSourceProvider,
      javax.inject.Provider<IssueStateUpdater> issueStateUpdaterProvider,
      javax.inject.Provider<TransactionCache> transactionCacheProvider,
      javax.inject.Provider<IssueModelEnricher> issueModelEnricherProvider) {
    this.configurationProvider = configurationProvider;
    this.coverUrlSourceProvider = coverUrlSourceProvider;
    this.issueStateUpdaterProvider = issueStateUpdaterProvider;
    this.transactionCacheProvider = transactionCacheProvider;
    this.issueModelEnricherProvider = issueModelEnricherProvider;
  }

  @Override
  public IssueActionCallbacks get() {
    // Provider values are passed in the same order as the IssueActionCallbacks constructor
    // parameters: configuration, cover source, state updater, transaction cache, then enricher.
    // Changing that constructor means changing this call too.
    return new IssueActionCallbacks(
        configurationProvider.get(),
        coverUrlSourceProvider.get(),
        issueStateUpdaterProvider.get(),
        transactionCacheProvider.get(),
        issueModelEnricherProvider.get());
  }

  /**
   * Static entry point with the same parameters as the constructor, kept so callers can build the
   * factory without using new.
   */
  public static IssueActionCallbacksFactory create(
      javax.inject.Provider<AppConfiguration> configurationProvider,
      javax.inject.Provider<CoverUrlSource> coverUrlSourceProvider,
      javax.inject.Provider<IssueStateUpdater> issueStateUpdaterProvider,
      javax.inject.Provider<TransactionCache> transactionCacheProvider,
      javax.inject.Provider<IssueModelEnricher> issueModelEnricherProvider) {
    return new IssueActionCallbacksFactory(configurationProvider, coverUrlSourceProvider, issueStateUpdaterProvider, transactionCacheProvider, issueModelEnricherProvider);
  }
}
