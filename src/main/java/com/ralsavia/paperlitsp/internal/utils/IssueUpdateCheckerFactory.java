/*
 * Builds IssueUpdateChecker objects for dependency injection from eight stored providers. Each
 * call to get or create asks every provider for a value, passes seven of them to the constructor,
 * then gives the ResourceCache to IssueUpdateCheckerInjector.setLoader on the new object.
 * newInstance takes the seven values directly and skips that loader step.
 */
package com.ralsavia.paperlitsp.internal.utils;

import dagger.internal.Factory;
import javax.inject.Provider;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.reader.util.CoverUrlSource;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

/**
 * Creates IssueUpdateChecker instances from their providers.
 */
public final class IssueUpdateCheckerFactory
    implements Factory
{
  private Provider<IssueRepository> dbProvider;
  private Provider<TaskExecutor> dateProvider;
  private Provider<TaskRunner> storageProvider;
  private Provider<AppConfiguration> configProvider;
  private Provider<ImageLoader> cacheProvider;
  private Provider<CoverUrlSource> resourcesProvider;
  private Provider<TransactionCache> billingProvider;
  private Provider<ResourceCache> loaderProvider;

  /**
   * Only stores the providers; no dependency is resolved until create runs, so building the
   * factory is cheap.
   */
  public IssueUpdateCheckerFactory(Provider<IssueRepository> dbProvider, Provider<TaskExecutor> dateProvider, Provider<TaskRunner> storageProvider, Provider<AppConfiguration> configProvider, Provider<ImageLoader> cacheProvider, Provider<CoverUrlSource> resourcesProvider, Provider<TransactionCache> billingProvider, Provider<ResourceCache> loaderProvider) {
    this.dbProvider = dbProvider;
    this.dateProvider = dateProvider;
    this.storageProvider = storageProvider;
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
    this.resourcesProvider = resourcesProvider;
    this.billingProvider = billingProvider;
    this.loaderProvider = loaderProvider;
  }

  @Override
  public Object get() {
    // Returns Object because Factory is implemented without a type argument; all work is delegated
    // to create.
    return create();
  }

  /**
   * Builds a new object on every call, asking each provider in the order of the constructor
   * arguments.
   */
  public IssueUpdateChecker create() {
    IssueUpdateChecker instance = new IssueUpdateChecker(
        dbProvider.get(),
        dateProvider.get(),
        storageProvider.get(),
        configProvider.get(),
        cacheProvider.get(),
        resourcesProvider.get(),
        billingProvider.get());

    // The loader is set only after the constructor returns, so the constructor itself runs without
    // a ResourceCache.
    IssueUpdateCheckerInjector.setLoader(instance, loaderProvider.get());

    return instance;
  }

  public static IssueUpdateChecker newInstance(
      IssueRepository db,
      TaskExecutor date,
      TaskRunner storage,
      AppConfiguration config,
      ImageLoader cache,
      CoverUrlSource resources,
      TransactionCache billing) {
    return new IssueUpdateChecker(
          db,
          date,
          storage,
          config,
          cache,
          resources,
          billing);
  }
}
