/*
 * Static setters that each write one field of a ReadIssueAction directly: the navigator, the
 * IssueListInteractor or the IssueRepository. execute and its callbacks use the repository and the
 * interactor unchecked, so both must be set before execute.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.reader.navigation.IssueActions;

public final class ReadIssueActionInjector {
    public static void setNavigator(ReadIssueAction target, IssueActions navigator) {
        target.navigator = navigator;
    }

    public static void setArchivedIssueUseCase(ReadIssueAction target, IssueListInteractor archivedIssueUseCase) {
        target.archivedIssueUseCase = archivedIssueUseCase;
    }

    public static void setPublicationRepository(ReadIssueAction target, IssueRepository publicationRepository) {
        target.publicationRepository = publicationRepository;
    }
}
