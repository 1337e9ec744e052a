/*
 * Static setters that write the navigator and IssueRepository fields of a ShowPublicationsAction
 * directly. execute uses both without null checks, so each must be set before it runs.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.reader.navigation.IssueActions;

public final class ShowPublicationsActionInjector {
    public static void setNavigator(ShowPublicationsAction target, IssueActions navigator) {
        target.navigator = navigator;
    }

    public static void setPublicationRepository(ShowPublicationsAction target, IssueRepository publicationRepository) {
        target.publicationRepository = publicationRepository;
    }
}
