/*
 * Dagger factory that builds a new IssueModelEnricher on each get call, pulling the
 * IssueRepository from the injected provider at that moment rather than when the factory is built.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;

public final class IssueModelEnricherFactory implements dagger.internal.Factory {
  private final javax.inject.Provider<IssueRepository> repositoryProvider;

  public IssueModelEnricherFactory(javax.inject.Provider<IssueRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public IssueModelEnricher get() {
    return new IssueModelEnricher(repositoryProvider.get());
  }

  /**
   * Only wraps the given provider; the provider is not called until get runs.
   */
  public static IssueModelEnricherFactory create(javax.inject.Provider<IssueRepository> repositoryProvider) {
    return new IssueModelEnricherFactory(repositoryProvider);
  }
}
