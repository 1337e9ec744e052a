/*
 * Loads a publication's issues through IssueListInteractor, turns each result into IssueModels
 * with IssueFetcher, and shows them on an IssueListView. It is also the IssueActions entry point:
 * each action records the chosen issue in the view model and delegates to IssueActionHandler.
 * attachView registers a PurchaseTransactionReceiver for purchase-completed broadcasts, and
 * onAttach hands the interactor the load callback and starts sync. onDetach unregisters the
 * receiver and drops the view, interactor and callback.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.issues.IssueListInteractor;
import com.ralsavia.paperlitsp.presentation.mapper.IssueFetcher;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueListViewModel;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class IssuePresenter implements IssueActions, PurchaseTransactionReceiver.IssueLookup {
    private IssueListView view;
    /**
     * The fields issueService, purchaseService, configuration, issueFetcher, listener, apiClient
     * and executor are given no value anywhere in this class. listener is only ever cleared. They
     * are expected to be filled by ComponentInjector.inject.
     */
    IssueListInteractor issueService;
    TransactionCache purchaseService;
    private LocalBroadcastManager broadcastManager;
    AppConfiguration configuration;

    IssueFetcher issueFetcher;

    private PurchaseTransactionReceiver receiver;
    private String publicationId;
    /**
     * The list currently shown. A full load replaces it, and each update rebuilds it through
     * mergeIssues.
     */
    private List<IssueModel> issues;

    IssueActionHandler listener;
    private IssueListViewModel viewModel;

    RalsaviaApi apiClient;

    RestartingExecutor executor;

    /**
     * A full load replaces the stored list and shows it with loading hidden. An update merges into
     * the stored list and appends the whole merged list. onReload is handled as a failed load.
     */
    private IssueListInteractor.Callback loadCallback = new IssueListInteractor.Callback() {
                @Override
                public void onIssuesLoaded(String publicationId, IssueList issueList, List<PPArchivedIssue> archived) {
                    List<IssueModel> list = issueFetcher.buildIssues(publicationId, issueList, archived);

                    setIssues(list);
                    showIssues();
                }

                @Override
                public void onIssuesUpdated(String publicationId, IssueList issueList, List<PPArchivedIssue> archived) {
                    List<IssueModel> list = issueFetcher.buildIssues(publicationId, issueList, archived);

                    mergeIssues(list);
                    appendIssues();
                }

                @Override
                public void onStarted() {
                    if (view != null) {
                        view.clearIssues();
                    }
                }

                @Override
                public void onReload() {
                    onLoadFailed();
                }

                @Override
                public void onError(ErrorMessageSource source) {
                    if (view != null) {
                        view.showMessage(source.getMessage());
                    }
                }
            };

    public IssuePresenter() {
        ComponentInjector.inject(this);
        // Built after injection, so the receiver gets the injected configuration and purchase
        // service instead of the fields' default nulls.
        this.receiver = new PurchaseTransactionReceiver(this, configuration, purchaseService);
    }

    // call to setup listener
    @Override
    public void onAttach(Context context) {
        issueService.setCallback(loadCallback);
        issueService.startSync();
    }

    public void attachView(IssueListView view, IssueListViewModel viewModel) {
        this.view = view;
        this.viewModel = viewModel;

        // Registering here means onDetach must run to unregister. The last line pushes the view
        // model's current issue back through setIssue and, when a handler is set, rebroadcasts it.
        broadcastManager = LocalBroadcastManager.getInstance(view.getContext());

        IntentFilter purchaseFilter = new IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted");
        broadcastManager.registerReceiver(receiver, purchaseFilter);

        updateIssueInfo(this.viewModel.getIssue().getValue());
    }

    public void loadPublication(String publicationId) {
        this.publicationId = publicationId;
        // Calls the view directly, so attachView must come first.
        this.view.showLoading();
        resetAndLoad();
    }

    public void stop() {
        this.issueService.cancel(); // stop service sync
    }

    private void resetAndLoad() {
        // The reset makes this a fresh load. refresh loads on top of whatever state the interactor
        // already holds.
        issueService.reset();
        fetchIssues();
    }

    public void refresh() {
        fetchIssues();
    }

    private void fetchIssues() {
        issueService.load(publicationId, loadCallback);
    }

    private void setIssues(List<IssueModel> issues) {
        this.issues = issues;
    }

    /**
     * Merges by the key publication plus issue id and keeps first-seen order in a LinkedHashMap.
     * An incoming issue with a known key replaces the old one in its original slot, and new keys
     * go at the end. Example: old [A1, A2] plus new [A2', A3] gives [A1, A2', A3]. Null entries in
     * the old list are dropped.
     */
    private void mergeIssues(List<IssueModel> issues) {
        HashMap<String, IssueModel> map = new LinkedHashMap<>();
        for (IssueModel issue : this.issues) {
            if (issue != null) {
                map.put(issue.getPublication()+ issue.getId(), issue);
            }
        }
        for (IssueModel issue : issues) {
            map.put(issue.getPublication() + issue.getId(), issue);
        }

        setIssues(new ArrayList<>(map.values()));
    }

    private void showIssues() {
        if (this.issues != null && view != null) {
            view.showIssues(this.issues);
            view.hideLoading();
        }
    }

    private void appendIssues() {
        if (this.issues != null && view != null) {
            view.appendIssues(this.issues);
        }
    }

    private void onLoadFailed() {
        // The API resume notification is submitted to the executor, while the view switches to its
        // empty state straight away.
        executor.submit(() -> notifyResumeFromBackground());

        if (view != null) {
            view.showIssuesEmpty();
        }
    }

    private void notifyResumeFromBackground() {
        apiClient.notifyResumeFromBackground();
    }

    @Override
    public void updateIssueInfo(IssueModel issue) {
        if (this.viewModel != null) {
            this.viewModel.setIssue(issue);
        }

        if (this.listener != null) {
            this.listener.broadcastIssueUpdate(issue);
        }
    }

    @Override
    public void showTableOfContents(FragmentActivity activity, IssueModel model) {
        if (this.viewModel != null) {
            this.viewModel.setIssue(model);
        }
        if (this.listener != null) {
            listener.showTableOfContents(activity, model);
        }
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel model) {
        if (this.viewModel != null) {
            this.viewModel.setIssue(model);
        }
        if (this.listener != null) {
            // Calls openIssueDefault rather than openIssue, so no preview check is made and the
            // state-based action runs with -1.
            listener.openIssueDefault(activity, model);
        }
    }

    @Override
    public void buyIssue(FragmentActivity activity, IssueModel model) {
        // Unlike the other actions, this one needs both the view model and the handler. It goes
        // through openIssue, so an issue with variants that is not yet downloaded opens its
        // preview.
        if (this.viewModel != null && this.listener != null) {
            this.viewModel.setIssue(model);
            listener.openIssue(activity, model);
        }
    }

    @Override
    public void openIssueAt(FragmentActivity activity, IssueModel model, int pageIndex) {
        if (this.viewModel != null) {
            this.viewModel.setIssue(model);
        }
        if (this.listener != null) {
            listener.startIssueAction(activity, model, pageIndex);
        }
    }

    @Override
    public void showIssueInfo(FragmentActivity activity, IssueModel model) {
    }

    @Override
    public void handleDownloadable(FragmentActivity activity, IssueModel model) {
        // An issue the purchase receiver reports as downloadable is routed the same way as a tap
        // on it.
        openIssue(activity, model);
    }

    @Override
    public void onDetach() {
        if (this.listener != null) {
            this.listener = null;
        }
        if (this.broadcastManager != null) {
            this.broadcastManager.unregisterReceiver(receiver);
            this.broadcastManager = null;
        }
        this.receiver = null;
        this.view = null;
        this.issueService = null;
        this.loadCallback = null;
    }

    public IssueModel getSelectedIssue() {
        return this.viewModel.getIssue().getValue();
    }

    @Override
    public IssueModel findIssue(String publicationId, String issueId) {
        // only the selected issue is checked
        IssueModel model = this.viewModel.getIssue().getValue();
        // Only the issue currently in the view model can match. Any other issue returns null, even
        // when it is present in the issue list.
        if (model != null && model.matchesIds(publicationId, issueId)) {
            return model;
        }

        return null;
    }

    @Override
    public void onPause() {
    }
}
