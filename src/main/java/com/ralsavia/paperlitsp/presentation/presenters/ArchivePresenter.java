/*
 * Presents an archive issue list: it keeps the selected issue in the view model and forwards open,
 * page, table-of-contents and update actions to the navigator. The constructor registers a
 * PurchaseTransactionReceiver on the local broadcast manager, and that receiver looks issues up
 * through findIssue; onDetach unregisters it. onAttach and onPause send the same activate action
 * with a true or false flag. attachView must run before updateIssueInfo, showTableOfContents,
 * findIssue or openIssueAt, because those use view without a null check.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveSingleItemOptionsDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueListViewModel;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.IssueModel;

public class ArchivePresenter implements IssueActions, PurchaseTransactionReceiver.IssueLookup {

    /**
     * Created with this presenter as its IssueLookup; registered once in the constructor and
     * unregistered only in onDetach.
     */
    private final PurchaseTransactionReceiver archiveReceiver;
    private final IssueActionHandler navigator;
    private final LocalBroadcastManager broadcastManager;
    /**
     * Stays null until attachView is called.
     */
    private IssueListViewModel view;

    public ArchivePresenter(IssueActionHandler navigator,
                            AppConfiguration configuration,
                            TransactionCache billingService,
                            LocalBroadcastManager broadcastManager) {
        this.navigator = navigator;
        this.broadcastManager = broadcastManager;
        // Passing this lets the receiver call findIssue to map a transaction's publication and
        // issue ids back to the issue held by the view.
        this.archiveReceiver = new PurchaseTransactionReceiver(this, configuration, billingService);
        broadcastManager.registerReceiver(
                archiveReceiver,
                new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"));
    }

    @Override
    public void onAttach(Context context) {
        sendActivateBroadcast();
    }

    /**
     * Uses the same action and extra key as sendDeactivateBroadcast; only the boolean value
     * differs.
     */
    private void sendActivateBroadcast() {
        Intent intent = new Intent("ArchiveFragment.activateAction");
        intent.putExtra("ArchiveFragment.activate", true);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        sendDeactivateBroadcast();
    }

    private void sendDeactivateBroadcast() {
        Intent intent = new Intent("ArchiveFragment.activateAction");
        intent.putExtra("ArchiveFragment.activate", false);
        broadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onDetach() {
        broadcastManager.unregisterReceiver(archiveReceiver);
    }

    /**
     * Attaches the view implementations to the presenter so that its inner logic can access them.
     *
     * @param view The issue list veiw
     */
    public void attachView(IssueListViewModel view) {
        // Pushes the view model's current value through updateIssueInfo, so the navigator gets an
        // update as soon as the view is attached; a null value is passed on unchanged.
        this.view = view;
        updateIssueInfo(view.getIssue().getValue());
    }

    /**
     * Updates the issue to be active in the Issue Details View
     * and broadcasts the update to other components
     *
     * @param issueModel The issue model to update
     */
    @Override
    public void updateIssueInfo(IssueModel issueModel) {
        view.setIssue(issueModel);
        navigator.broadcastIssueUpdate(issueModel);
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel issueModel) {
        // Unlike the other actions, openIssue checks both view and navigator for null, so it can
        // run before attachView.
        if (view != null) {
            view.setIssue(issueModel);
        }
        if (navigator != null) {
            navigator.openIssueDefault(activity, issueModel);
        }
    }

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel issueModel) {
        view.setIssue(issueModel);
        navigator.showTableOfContents(activity, issueModel);
    }

    @Override
    public void showIssueInfo(FragmentActivity activity, IssueModel model) {
        // The dialog receives the issue as a parcelable argument under "paperlitsp.issuemodel" and
        // is shown with the tag "ArchiveOptionsDialogFragment".
        FragmentManager fm = activity.getSupportFragmentManager();
        ArchiveSingleItemOptionsDialogFragment dialog = new ArchiveSingleItemOptionsDialogFragment();
        Bundle arg = new Bundle();
        arg.putParcelable("paperlitsp.issuemodel", model);
        dialog.setArguments(arg);
        dialog.show(fm, "ArchiveOptionsDialogFragment");
    }

    @Override
    public IssueModel findIssue(String publicationId, String issueId) {
        // Only the single issue currently held by the view can be found; other ids, or an empty
        // view, give null.
        IssueModel issueModel = view.getIssue().getValue();
        return issueModel != null && issueModel.matchesIds(publicationId, issueId) ? issueModel : null;
    }

    @Override
    public void openIssueAt(FragmentActivity activity, IssueModel issueModel, int page) {
        view.setIssue(issueModel);
        navigator.startIssueAction(activity, issueModel, page);
    }

    @Override
    public void buyIssue(FragmentActivity activity, IssueModel issueModel) {}

    @Override
    public void handleDownloadable(FragmentActivity activity, IssueModel issueModel) {
        // Ignores the activity argument and opens the issue in PPApplication.getCurrentActivity()
        // instead.
        openIssue(PPApplication.getCurrentActivity(), issueModel);
    }
}
