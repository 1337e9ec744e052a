package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenters.IssueContentsPresenter;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementBinder;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.CoverUrlSource;

/**
 * Fills five dependency fields of an SPTableOfContentsDialogFragment by direct assignment from
 * static methods: the issue actions, the table of contents binder, the contents presenter, the
 * configuration and the cover URL source. Each method sets exactly one field and overwrites any
 * earlier value. None of them checks for null, so a null argument leaves the field null.
 */
public final class SPTableOfContentsDialogFragmentInjector {

  public static void injectIssueActions(SPTableOfContentsDialogFragment instance,
      IssueActions contentsHelper) {
    instance.issueActions = contentsHelper;
  }

  public static void injectTocElementBinder(SPTableOfContentsDialogFragment instance,
      TocElementBinder tocBinder) {
    instance.tocElementBinder = tocBinder;
  }

  public static void injectPresenter(SPTableOfContentsDialogFragment instance,
      IssueContentsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectConfiguration(SPTableOfContentsDialogFragment instance,
      ConfigurationView configuration) {
    instance.configuration = configuration;
  }

  public static void injectCoverUrlSource(SPTableOfContentsDialogFragment instance,
      CoverUrlSource helper) {
    instance.coverUrlSource = helper;
  }
}
