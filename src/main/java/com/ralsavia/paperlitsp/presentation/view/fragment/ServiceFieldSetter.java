/*
 * Static setters that fill the dependencies of a MagazineFlowFragment, despite the class's generic
 * name. They store the API client, app configuration, issue navigation actions, transaction cache,
 * task executor, publication repository, account list and issue presenter, each with a single
 * assignment and no checks.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public final class ServiceFieldSetter {
    public static void setApiClient(final MagazineFlowFragment s, final RalsaviaApi a) {
        s.api = a;
    }

    public static void setSettings(final MagazineFlowFragment s, final AppConfiguration b) {
        // The AppConfiguration is stored as configuration.
        s.configuration = b;
    }

    public static void setNavigator(final MagazineFlowFragment s, final IssueActions c) {
        s.navigator = c;
    }

    public static void setPurchasedTransactions(final MagazineFlowFragment s, final TransactionCache d) {
        s.purchasedTransactions = d;
    }

    public static void setTaskExecutor(final MagazineFlowFragment s, final TaskExecutor e) {
        s.taskExecutor = e;
    }

    public static void setPublicationRepository(final MagazineFlowFragment s, final PublicationRepository f) {
        s.publicationRepository = f;
    }

    /**
     * An AppAccountList is stored as domainService.
     */
    public static void setDomainService(final MagazineFlowFragment s, final AppAccountList g) {
        s.domainService = g;
    }

    /**
     * Writes publicationIssueListPresenter, even though the argument type is IssuePresenter.
     */
    public static void setPresenter(final MagazineFlowFragment s, final IssuePresenter h) {
        s.publicationIssueListPresenter = h;
    }
}
