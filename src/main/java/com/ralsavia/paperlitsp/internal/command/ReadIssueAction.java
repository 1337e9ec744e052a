/*
 * Command that opens the first issue of the first publication through a reader deep link. execute
 * shows a waiting indicator and gets the publication list from the repository, either at once or
 * from a listener once the list loads. It then loads that publication's issues through
 * IssueListInteractor and resolves and executes a READ deep link for issue 0. The issue callbacks,
 * and the repository's update and error callbacks, all hide the waiting indicator.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.paperlitsp.internal.navigation.DeepLink;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.navigation.IssueActions;

import java.net.URISyntaxException;
import java.util.List;

import javax.inject.Inject;

public class ReadIssueAction extends BaseCommand {

    @Inject
    IssueActions navigator;
    @Inject
    IssueListInteractor archivedIssueUseCase;
    @Inject
    IssueRepository publicationRepository;

    ReadIssueAction(FragmentActivity activity, String action) {
        super(activity, action);
        ComponentInjector.inject(this);
    }

    @Override
    public void execute() {
        loadPublication();
    }

    private void loadPublication() {
        // Waiting is shown before the check, so it covers both the immediate path and the wait for
        // the listener.
        showWaiting();
        PublicationList publicationList = publicationRepository.getPublications();
        if (publicationList != null) {
            openLatestIssue(publicationList);
        } else {
            // Not loaded yet: wait for the repository to deliver it.
            publicationRepository.addListener(new IssueRepository.IssueCallback() {
                @Override
                public void onPublicationsLoaded(PublicationList publicationList) {
                    openLatestIssue(publicationList);
                }

                @Override
                public void onPublicationsUpdated(PublicationList publicationList) {
                    hideWaiting();
                }

                @Override
                public void onError(ErrorMessageSource error) {
                    hideWaiting();
                }
            });
        }
    }

    private void openLatestIssue(PublicationList publicationList) {
        // Only the first publication is used; any other publications in the list are not
        // considered.
        String publicationId = publicationList.getFirstPublicationId();
        archivedIssueUseCase.load(publicationId, new IssueListInteractor.Callback() {

            @Override
            public void onIssuesLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> listArchivedIssue) {
                // Takes the issue at index 0 of the loaded list.
                Issue issue = issueList.getIssue(0);
                try {
                    // Open the first issue through the reader deep link.
                    DeepLink
                            .create(activity, String.format("ralsavia://READ/%s/%s/%s",
                                    issue.getPublicationId(), issue.getIssueId(), 0))
                            .resolve().execute();
                } catch (URISyntaxException e) {
                    // A malformed link is only printed, and execution falls through to
                    // hideWaiting, so the indicator does not stay up.
                    e.printStackTrace();
                }
                hideWaiting();
            }

            @Override
            public void onIssuesUpdated(String s, IssueList issueList, List<PPArchivedIssue> list) {
                hideWaiting();
            }

            @Override
            public void onError(ErrorMessageSource errorMessageSource) {
                hideWaiting();
            }

            @Override
            public void onReload() {
                hideWaiting();
            }

            @Override
            public void onStarted() {
                hideWaiting();
            }
        });
    }

}
