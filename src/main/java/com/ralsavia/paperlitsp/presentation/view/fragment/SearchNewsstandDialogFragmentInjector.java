package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.presenters.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenters.SearchPresenter;

/**
 * Assigns a SearchPresenter and an IssueActionHandler directly to the fields of a
 * SearchNewsstandDialogFragment, one static method each, so that an injection component can set
 * them.
 */
public final class SearchNewsstandDialogFragmentInjector {

  public static void injectPresenter(SearchNewsstandDialogFragment instance,
      SearchPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectIssueActionHandler(SearchNewsstandDialogFragment instance,
      IssueActionHandler viewModel) {
    instance.issueActionHandler = viewModel;
  }
}
