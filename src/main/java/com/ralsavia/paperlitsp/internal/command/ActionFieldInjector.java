/*
 * Static setters that each write one field of an OpenLatestIssueCommand directly: the navigator,
 * the configuration and the two use cases. Because they assign fields rather than go through a
 * constructor, they can fill or replace those fields on a command that already exists.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.reader.navigation.IssueActions;

public final class ActionFieldInjector {
    public static void setNavigator(OpenLatestIssueCommand target, IssueActions navigator) {
        target.navigator = navigator;
    }

    public static void setConfiguration(OpenLatestIssueCommand target, AppConfiguration appConfig) {
        target.configuration = appConfig;
    }

    /**
     * The IssueRefreshCallbackRegistry argument goes into the field named publicationListUseCase,
     * so match this setter by type, not by name.
     */
    public static void setPublicationListUseCase(OpenLatestIssueCommand target, IssueRefreshCallbackRegistry publicationListUseCase) {
        target.publicationListUseCase = publicationListUseCase;
    }

    public static void setArchivedIssueUseCase(OpenLatestIssueCommand target, IssueListInteractor archivedIssueUseCase) {
        target.archivedIssueUseCase = archivedIssueUseCase;
    }
}
