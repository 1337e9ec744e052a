/*
 * Routes a tap on an issue according to its state. A downloaded issue opens through the
 * IssueActions store, and a consumable one starts a PurchaseChecker. Any other state passes the
 * issue's metadata to the store's shareIssue. openIssue adds a preview step for issues that have
 * variants, and the other two methods notify local receivers or show a contents dialog.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.internal.utils.PurchaseChecker;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPTableOfContentsDialogFragment;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.RalsaviaUtilities;

public class IssueActionHandler {

    private Context context;
    private IssueActions issueStore;

    public IssueActionHandler(Context context, IssueActions issueStore) {
        this.context = context;
        this.issueStore = issueStore;
    }

    /**
     * Sends the issue as an extra on a local broadcast with the details-update action, so
     * registered receivers can refresh. A null issue sends nothing.
     */
    public void broadcastIssueUpdate(IssueModel issue) {
        if (issue == null) {
            return;
        }
        Intent intent = new Intent("IssueDetailsFragment.updateDetailInfo");
        intent.putExtra("paperlitsp.issuemodel", issue);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    public void showTableOfContents(FragmentActivity activity, IssueModel issue) {
        // The dialog is built only when the issue has a gallery URL. It receives the issue before
        // the activity check, so with a null activity it is created but never shown.
        if (!StringUtils.isEmpty(issue.getGalleryUrl())) {
            SPTableOfContentsDialogFragment tocDialogFragment = new SPTableOfContentsDialogFragment();
            tocDialogFragment.onIssueUpdated(true, issue);
            if (activity != null) {
                tocDialogFragment.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
            }
        }
    }

    public void openIssue(FragmentActivity activity, IssueModel issue) {
        IssueStatus state = issue.getState();
        if(issueStore == null) {
            return;
        }
        // Example: an issue that is not downloaded and has variants goes to the preview. A
        // downloaded issue, or one without variants, takes the default path.
        if (state.isDownloaded() || !issue.hasVariants()) {
            openIssueDefault(activity, issue);
        } else {
            issueStore.openIssuePreview(issue, activity);
        }
    }

    public void openIssueDefault(FragmentActivity activity, IssueModel issue) {
        // Passes -1 as the action, and that value reaches openIssueAt as its page index.
        startIssueAction(activity, issue, -1);
    }

    public void startIssueAction(FragmentActivity activity, IssueModel issue, int action) {
        if (issue.getState().isDownloaded()) {
            if(issueStore != null) {
                issueStore.openIssueAt(activity, issue, action);
            }
        } else if (issue.getState().equals(IssueStatus.CONSUMABLE)) {
            new PurchaseChecker(activity, issue).startPurchaseCheck();
        } else {
            // Reached for states that are neither downloaded nor consumable. A missing cover URI
            // is sent as an empty string, and the publish date is formatted before it is passed
            // on.
            issueStore.shareIssue(activity, (issue.getCoverUri() != null) ? issue.getCoverUri().toString() : "",
                    issue.getId(),
                    issue.getSubtitle(),
                    issue.getPublication(),
                    issue.getFolder(),
                    issue.getTitle(),
                    issue.getNumber(),
                    issue.getDescription(),
                    issue.getLabel(),
                    RalsaviaUtilities.formatDateTime(issue.getPublishDate()),
                    issue.getBundleId());
        }
    }
}
