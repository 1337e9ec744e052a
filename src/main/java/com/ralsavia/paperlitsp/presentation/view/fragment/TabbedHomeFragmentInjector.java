/*
 * Static setters that assign ArchiveIssueSelectionFragmentTablet's injected fields directly, one
 * service per call. The fields must be visible from this package, and every call overwrites the
 * field.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks;
import com.ralsavia.paperlitsp.presentation.presenters.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.navigation.IssueActions;

public final class TabbedHomeFragmentInjector {
    /**
     * IssueActionCallbacks is stored in the field named issueModelFactory.
     */
    public static void setIssueModelFactory(ArchiveIssueSelectionFragmentTablet injectable,
                                  IssueActionCallbacks service) {
        injectable.issueModelFactory = service;
    }

    /**
     * No null check, so passing null clears the presenter field.
     */
    public static void setPresenter(ArchiveIssueSelectionFragmentTablet injectable,
                                    ArchivePresenter service) {
        injectable.presenter = service;
    }

    /**
     * LayoutMetrics is stored in viewProvider.
     */
    public static void setViewProvider(ArchiveIssueSelectionFragmentTablet injectable,
                               LayoutMetrics service) {
        injectable.viewProvider = service;
    }

    /**
     * IssueActions is stored in navigator, and ConfigurationView in configurationView.
     */
    public static void setNavigator(ArchiveIssueSelectionFragmentTablet injectable,
                                     IssueActions service) {
        injectable.navigator = service;
    }

    public static void setConfigurationView(ArchiveIssueSelectionFragmentTablet injectable,
                                   ConfigurationView service) {
        injectable.configurationView = service;
    }
}
