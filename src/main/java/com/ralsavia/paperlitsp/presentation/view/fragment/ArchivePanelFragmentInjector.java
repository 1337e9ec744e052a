/*
 * Static setters that each assign one dependency to the matching field of ArchivePanelFragment,
 * with no checks. They work because those fields have package access and this class is in the same
 * package, and they must run before the fragment's onCreate and onCreateView read the fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks;
import com.ralsavia.paperlitsp.presentation.presenters.IssueOptionsPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.navigation.IssueActions;

public final class ArchivePanelFragmentInjector {

  public static void setConfiguration(ArchivePanelFragment receiver, ConfigurationView value) {
    receiver.configuration = value;
  }

  public static void setNavigator(ArchivePanelFragment receiver, IssueActions value) {
    receiver.navigator = value;
  }

  public static void setPublicationRepository(ArchivePanelFragment receiver, PublicationRepository value) {
    receiver.publicationRepository = value;
  }

  public static void setPresenter(ArchivePanelFragment receiver, IssueActionCallbacks value) {
    receiver.presenter = value;
  }

  public static void setViewFactory(ArchivePanelFragment receiver, LayoutMetrics value) {
    receiver.viewFactory = value;
  }

  /**
   * viewModelBinder is used in onCreate, earlier than the other five fields.
   */
  public static void setViewModelBinder(ArchivePanelFragment receiver, IssueOptionsPresenter value) {
    receiver.viewModelBinder = value;
  }
}
