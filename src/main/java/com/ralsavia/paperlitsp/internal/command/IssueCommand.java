/*
 * Opens an issue named by the request path, whose segments 1, 2 and 3 give an issue code, a token
 * and a page position, all parsed once in the constructor. Inside a reader activity it reopens the
 * current issue at that position only when both the publication id and the gallery id match.
 * Elsewhere the archived-issues interactor loads the issue with this command as its callback.
 * onSuccess builds an IssueModel and then opens it in the reader when it is ready, starts a
 * purchase check when it is consumable, or hands its details to the navigator's share action
 * otherwise.
 */
package com.ralsavia.paperlitsp.internal.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.PurchaseChecker;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesInteractor;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesInteractorImpl;
import com.ralsavia.paperlitsp.presentation.mapper.IssueFetcher;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.readers.BaseReaderActivity;

import java.util.List;

import javax.inject.Inject;

public class IssueCommand extends BaseCommand implements ArchivedIssuesInteractor.Callback {
    private FragmentActivity hostActivity;
    private String issueCode;
    private String issueToken;
    private int position;

    public IssueCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
        ComponentInjector.inject(this);
        this.hostActivity = activity;
        // For example, segments [a, K1, T7, 4] give code K1, token T7 and position 4. With only
        // [a, K1], the token is the literal text "NULL" (not a Java null) and the position is 0.
        this.issueCode = parseIssueCode();
        this.issueToken = parseIssueToken();
        this.position = parsePosition();
    }

    @Inject IssueActions navigator;
    @Inject TransactionCache billingService;
    @Inject ArchivedIssuesInteractorImpl presenter;
    @Inject IssueFetcher issueConverter;

    private String parseIssueCode() {
        List<String> pathSegments = getPathSegments();
        if (hasIssueCode(pathSegments)) {
            return pathSegments.get(1);
        } else {
            return "NULL";
        }
    }

    private boolean hasIssueCode(List<String> pathSegments) {
        return pathSegments.size() > 1;
    }

    private String parseIssueToken() {
        List<String> pathSegments = getPathSegments();
        if (hasIssueToken(pathSegments)) {
            return pathSegments.get(2);
        } else {
            return "NULL";
        }
    }

    private boolean hasIssueToken(List<String> pathSegments) {
        return pathSegments.size() > 2;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a non-numeric fourth segment, and that
     * exception escapes the constructor.
     */
    private int parsePosition() {
        List<String> fragmentIDs = getPathSegments();
        if (hasPosition(fragmentIDs)) {
            return Integer.valueOf(fragmentIDs.get(3));
        } else {
            return 0;
        }
    }

    private boolean hasPosition(List<String> fragmentIDs) {
        return fragmentIDs.size() > 3;
    }

    @Override
    public void execute() {
        showWaiting();
        // The reader branch takes the issue straight from the host activity and never calls the
        // interactor, so no callback follows. hideWaiting runs whether or not the ids matched.
        if (isInIssueReader()) {
            PPIssue currentIssue = currentIssue();
            if (currentIssue.getPublicationId().equals(issueCode) && currentIssue.getGalleryId().equals(issueToken)) {
                showIssueInReader(issueConverter.toIssueModel(currentIssue));
            }
            hideWaiting();
        } else {
            presenter.load(issueCode, issueToken, this);
        }
    }

    private PPIssue currentIssue() {
        // The cast is guarded by isInIssueReader in execute, its only caller.
        BaseReaderActivity baseReaderActivity = (BaseReaderActivity) hostActivity;
        return baseReaderActivity.getIssue();
    }

    private boolean isInIssueReader() {
        return hostActivity instanceof BaseReaderActivity;
    }

    /**
     * Only the issue at index 0 of the result is used, combined with the archived list to build
     * the model. For an issue that is not ready, the home loading indicator is hidden first (when
     * the host is the native home activity), then the waiting state, before the purchase or share
     * path runs.
     */
    private void openIssue(String code, IssueList result, List<PPArchivedIssue> archivedIssues) {
        IssueModel issue = issueConverter.buildIssue(code, result.getIssue(0), archivedIssues);
        if (issue.getState().isReady()) {
            showIssueInReader(issue);
        } else {
            if (hostActivity instanceof PPNativeHomeActivity) {
                ((PPNativeHomeActivity) hostActivity).hideLoadingIndicator();
            }
            hideWaiting();
            showIssueModel(issue);
        }
    }

    /**
     * The sixth argument to shareIssue is always an empty string, and the publish date is passed
     * already formatted by RalsaviaUtilities.formatDateTime.
     */
    private void showIssueModel(IssueModel issueModel) {
        if (issueModel.getState().equals(IssueStatus.CONSUMABLE)) {
            new PurchaseChecker(hostActivity, issueModel).startPurchaseCheck();
        } else {
            navigator.shareIssue(hostActivity, issueModel.getCoverUri().toString(),
                    issueModel.getId(),
                    issueModel.getSubtitle(),
                    issueModel.getPublication(),
                    issueModel.getFolder(),
                    "",
                    issueModel.getNumber(),
                    issueModel.getDescription(),
                    issueModel.getLabel(),
                    RalsaviaUtilities.formatDateTime(issueModel.getPublishDate()),
                    issueModel.getBundleId());
        }
    }

    private void showIssueInReader(IssueModel issue) {
        navigator.openIssueAt(hostActivity, issue, position);
        hideWaiting();
    }

    @Override
    public void onSuccess(String code, IssueList result, List<PPArchivedIssue> archivedIssues) {
        openIssue(code, result, archivedIssues);
    }

    /**
     * A load failure only clears the waiting state; no message is shown here.
     */
    @Override
    public void onError() {
        hideWaiting();
    }
}
