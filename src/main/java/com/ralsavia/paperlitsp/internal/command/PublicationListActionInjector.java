/*
 * Static setters that write the navigator and the IssueRefreshCallbackRegistry fields of a
 * PublicationListAction directly. execute and onSuccess use both fields without null checks, so
 * both must be set before execute.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.reader.navigation.IssueActions;

public final class PublicationListActionInjector {
    public static void setNavigator(PublicationListAction target, IssueActions navigator) {
        target.navigator = navigator;
    }

    public static void setPublicationListUseCase(PublicationListAction target, IssueRefreshCallbackRegistry publicationListUseCase) {
        target.publicationListUseCase = publicationListUseCase;
    }
}
