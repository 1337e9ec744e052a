/*
 * Supplies a StorageManager built from an IssueRepository. get resolves the repository through
 * coreProvider, which takes the type that CoreStorageFactory produces, and passes it to
 * AppModule.provideDownloadManager. Every get repeats that lookup; caching, if any, is up to the
 * providers and the module.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.storage.StorageManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CoreCacheFactory implements Factory<StorageManager> {

  private final AppModule component;

  private final Provider<IssueRepository> coreProvider;

  public CoreCacheFactory(AppModule component, Provider<IssueRepository> coreProvider) {
    this.component = component;
    this.coreProvider = coreProvider;
  }

  @Override
  public StorageManager get() {
    // The argument must be resolved before provideStorageManager can run, which fixes the order:
    // repository first, then manager.
    return provideStorageManager(component, coreProvider.get());
  }

  public static CoreCacheFactory create(AppModule component,
      Provider<IssueRepository> coreProvider) {
    return new CoreCacheFactory(component, coreProvider);
  }

  /**
   * The null check makes a missing StorageManager fail here with NullPointerException instead of
   * downstream.
   */
  public static StorageManager provideStorageManager(AppModule instance, IssueRepository core) {
    return Preconditions.checkNotNull(instance.provideDownloadManager(core), "Cannot return null from a non-@Nullable @Provides method");
  }
}
