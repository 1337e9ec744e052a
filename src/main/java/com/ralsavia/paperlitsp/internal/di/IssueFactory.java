/*
 * Produces an IssueTask from an IssueLoadTask. get resolves the load task through issueProvider
 * and passes it to AppModule.provideIssueTask, null-checking the result. Both steps run again on
 * every get, because the factory stores only the module and the provider.
 */
package com.ralsavia.paperlitsp.internal.di;

import com.ralsavia.reader.model.issue.IssueLoadTask;
import com.ralsavia.reader.model.issue.IssueTask;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class IssueFactory implements Factory<IssueTask> {

  private final AppModule component;

  private final Provider<IssueLoadTask> issueProvider;

  public IssueFactory(AppModule component, Provider<IssueLoadTask> issueProvider) {
    this.component = component;
    this.issueProvider = issueProvider;
  }

  @Override
  public IssueTask get() {
    // The load task is obtained before the module call, so its construction always precedes the
    // IssueTask being built.
    return provideIssue(component, issueProvider.get());
  }

  public static IssueFactory create(AppModule component, Provider<IssueLoadTask> issueProvider) {
    return new IssueFactory(component, issueProvider);
  }

  /**
   * Static form for callers that already hold a load task; throws NullPointerException on a null
   * result.
   */
  public static IssueTask provideIssue(AppModule instance, IssueLoadTask task) {
    return Preconditions.checkNotNull(instance.provideIssueTask(task), "Cannot return null from a non-@Nullable @Provides method");
  }
}
