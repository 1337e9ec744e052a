/*
 * Turns a PublicationRepository into an IssueRepository. get resolves the publication repository
 * through storageProvider and hands it to AppModule.provideIssueRepository. The IssueRepository
 * produced here is the type CoreCacheFactory takes to build its StorageManager. No state is kept
 * besides the module and the provider.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CoreStorageFactory implements Factory<IssueRepository> {

  private final AppModule component;

  private final Provider<PublicationRepository> storageProvider;

  public CoreStorageFactory(AppModule component, Provider<PublicationRepository> storageProvider) {
    this.component = component;
    this.storageProvider = storageProvider;
  }

  @Override
  public IssueRepository get() {
    // A fresh storageProvider.get happens on each call, so repeated gets may see different
    // PublicationRepository instances if that provider is unscoped.
    return provideIssueRepository(component, storageProvider.get());
  }

  public static CoreStorageFactory create(AppModule component,
      Provider<PublicationRepository> storageProvider) {
    return new CoreStorageFactory(component, storageProvider);
  }

  /**
   * Static form taking an already resolved repository; a null from the module becomes
   * NullPointerException.
   */
  public static IssueRepository provideIssueRepository(AppModule instance,
      PublicationRepository storage) {
    return Preconditions.checkNotNull(instance.provideIssueRepository(storage), "Cannot return null from a non-@Nullable @Provides method");
  }
}
