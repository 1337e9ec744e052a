/*
 * Static setters for the four injected IssueCommand fields: navigator, transaction cache,
 * archived-issues interactor and issue converter. Each writes its field directly. IssueCommand
 * reads navigator, presenter and issueConverter in execute and in its callbacks, so those three
 * must be set before execute runs.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesInteractorImpl;
import com.ralsavia.paperlitsp.presentation.mapper.IssueFetcher;
import com.ralsavia.reader.navigation.IssueActions;

public final class IssueCommandInjector {
  public static void injectNavigator(IssueCommand target, IssueActions navigator) {
    target.navigator = navigator;
  }

  public static void injectBillingService(IssueCommand target, TransactionCache billingService) {
    target.billingService = billingService;
  }

  public static void injectPresenter(IssueCommand target, ArchivedIssuesInteractorImpl presenter) {
    target.presenter = presenter;
  }

  public static void injectIssueConverter(IssueCommand target, IssueFetcher issueConverter) {
    target.issueConverter = issueConverter;
  }
}
