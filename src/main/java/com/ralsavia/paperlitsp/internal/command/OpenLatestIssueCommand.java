/*
 * Opens the issue the configuration reports as last for the current display, at its saved page, or
 * else runs an OPENLATESTISSUE deep link instead. Both paths build a deep link, resolve it and
 * execute it at once. A malformed URI only prints its stack trace, so the command then does
 * nothing.
 */
package com.ralsavia.paperlitsp.internal.command;

import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.paperlitsp.internal.navigation.DeepLink;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.CurrentPagePersistenceHelper;

import java.net.URISyntaxException;

import javax.inject.Inject;

public class OpenLatestIssueCommand extends BaseCommand {

    @Inject
    IssueListInteractor archivedIssueUseCase;
    @Inject
    AppConfiguration configuration;
    @Inject
    IssueRefreshCallbackRegistry publicationListUseCase;
    @Inject
    IssueActions navigator;

    OpenLatestIssueCommand(FragmentActivity activity, String action) {
        super(activity, action);

        // Injection runs after the parent constructor, so activity and action are already set when
        // the injected fields arrive, and they are all ready before execute.
        ComponentInjector.inject(this);
    }

    @Override
    public void execute() {

        // The configuration is queried here and again in openCurrentIssue, so both calls see
        // whatever issue it holds at that moment.
        if (hasCurrentIssue()) {
            openCurrentIssue();
        } else {
            openLatestIssue();
        }
    }

    /**
     * Open the latest issue
     */
    private void openLatestIssue() {
        try {
            // String.format gets no arguments, so the literal is used unchanged.
            DeepLink.create(activity, String.format("ralsavia://OPENLATESTISSUE"))
                    .resolve()
                    .execute();
        } catch (URISyntaxException urie) {
            urie.printStackTrace();
        }
    }


    private boolean hasCurrentIssue() {
        Issue issue = getCurrentIssue();
        // An issue without a publication id counts as no current issue, which sends execute to the
        // fallback.
        return issue.getPublicationId() != null;
    }


    private void openCurrentIssue() {

        Issue issue = getCurrentIssue();

        // Retrieve the last read page
        int currentPageNumber = new CurrentPagePersistenceHelper().getSavedPageNumber(issue.getIssueId(), issue.getPublicationId());
        try {
            DeepLink.create(activity, String.format("ralsavia://READ/%s/%s/%s",
                    issue.getPublicationId(),
                    issue.getIssueId(),
                    currentPageNumber)).resolve()
                    .execute();

        } catch (URISyntaxException urie) {
            urie.printStackTrace();
        }
    }

    private Issue getCurrentIssue() {

        // Retrieve the current displayed issue.
        DisplayMetrics displayMetrics = PPApplication.getInstance().getDisplayMetrics();
        // The last issue depends on both the screen metrics and the display type.
        PPApplication.DisplayType displayType = PPApplication.getDisplayType();

        return configuration.getLastIssue(displayMetrics, displayType);
    }
}
