/*
 * Shows the issues of one publication, either in a plain RecyclerView whose layout manager comes
 * from the template or in a horizontal RecyclerViewPager, depending on which of the two the
 * inflated layout contains. The presenter loads issues for the current publicationId and reports
 * back through the IssueListView methods. showIssues renders a list at once or holds it until the
 * fragment is attached, then picks or refreshes the selected issue. Local broadcasts drive
 * updates, and whether billing is enabled decides which receivers are registered; onDestroyView
 * unregisters the same set. The issues list is shared by the adapter, the receiver callbacks and
 * getAllIssues.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.HostActivityCallbacks;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.CoverFlowIssueAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueListAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueRecyclerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.LoadMoreListener;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueListViewModel;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesSource;
import com.ralsavia.paperlitsp.issues.DownloadTrackingReceiver;
import com.ralsavia.paperlitsp.issues.IssueDownloadedUpdateReceiver;
import com.ralsavia.paperlitsp.issues.IssueListProvider;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.IssuesChangedReceiver;
import com.ralsavia.paperlitsp.issues.TransactionResultReceiver;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
* The implementation of the fragment with the main issues area.
*/
public class MainPublicationIssueSelectionFragment extends TabbedFragment implements IssueDownloadedUpdateReceiver.IssueDownloadUpdateListener,
        TransactionResultReceiver.ChangedIssuesListener,
        IssueListView {

    /**
     * setupList checks issueListView first, so if a layout binds both views the tablet path is
     * used.
     */
    @BindView(R.id.fragment_issue_list_view)
    protected RecyclerView issueListView;
    @BindView(R.id.fragment_issue_list_view_paged)
    public RecyclerViewPager pagedIssueListView;
    @BindView(R.id.issues_list_view_loading_progress)
    View issuesLoader;
    @BindView(R.id.no_item_in_list) PPTextView tvNoItemInList;
    @Inject protected AppConfiguration appConfiguration;
    @Inject protected IssuePresenter issuePresenter;
    @Inject protected ConfigurationView configuration;
    @Inject protected LayoutMetrics templateHelper;
    @Inject public IssueActions navigator;
    @Inject protected TransactionCache billingService;
    @Inject LayoutHelper connectionHelper;
    @Inject Context context;
    @Inject com.ralsavia.reader.model.archive.IssueArchive issueArchive;
    @Inject com.ralsavia.paperlitcore.api.RalsaviaApi apiService;
    @Inject TaskExecutor taskExecutor;
    @Inject IssueStateUpdater issueStateUpdater;

    /**
     * Set in setupList to either an IssueRecyclerAdapter or a CoverFlowIssueAdapter; it stays null
     * until onCreateView runs and is nulled again in onDestroy, hence the null checks in
     * callbacks.
     */
    protected IssueListAdapter issueAdapter;
    protected int templateId;
    protected boolean monoPublication;
    private Unbinder binding;
    /**
     * Becomes true after the first renderIssues call and is never reset here; onLoadData selects
     * an issue only once it is true.
     */
    private boolean listRendered = false;
    /**
     * Holds a list that arrived while the fragment was not added; onAttach renders it if it is
     * non-empty.
     */
    private List<IssueModel> pendingIssues = null;
    /**
     * Replaced by reference in storeIssues and appendIssues; the anonymous callbacks read this
     * field on every call, so they always see the latest list.
     */
    protected List<IssueModel> issues = new ArrayList<>();
    /**
     * Set by onLoadData and cleared by onRefresh; onResume reattaches the presenter only while it
     * is true.
     */
    protected boolean resumed = false;
    protected IssueScrollListener scrollListener;
    /**
     * Passed to IssueScrollListener indirectly through this fragment's isScrolled/setScrolled;
     * scrollToSelectedIssue resets it to false after each programmatic scroll.
     */
    private boolean scrolled;
    /**
     * Comes from saved state or the arguments; a null value makes any incoming publication count
     * as new.
     */
    private String publicationId;
    /**
     * When true, the next non-empty render selects the first issue even if an issue is already
     * selected, then clears the flag.
     */
    private boolean pendingReload;
    /**
     * Set only through bindIssue; used to highlight the issue in the adapter and to decide whether
     * a render refreshes its info.
     */
    private IssueModel selectedIssue;

    /**
     * All four are built in onCreate; billingReceiver is created only when billing is enabled and
     * stays null otherwise.
     */
    private IssueDownloadedUpdateReceiver archiveIssueReceiver;
    private TransactionResultReceiver transactionsUpdatedReceiver;
    private DownloadTrackingReceiver newIssueReceiver;
    private IssuesChangedReceiver billingReceiver;


    private IssueListViewModel viewModel;

    /**
     * Registered for the detail-info update broadcast; any such broadcast simply hides the loading
     * indicator.
     */
    private BroadcastReceiver detailUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideLoading();
        }

    };

    /**
     * Registered only without billing; a transactions-reset broadcast reloads the current
     * publication.
     */
    private BroadcastReceiver billingResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadIssues();
        }

    };

    /**
     * Ignores the same publication. With "A" current, a broadcast for "A" does nothing; one for
     * "B" sets pendingReload when the template context is enabled, so the first issue of "B" is
     * selected on render, then updates the header, scrolls up and loads "B".
     */
    private void onPublicationSelected(PublicationModel publicationData) {
        String publicationId = publicationData.getId();
        if (isNewPublication(publicationId)) {
            if (templateHelper.isContextEnabledB(context, templateId)) {
                markPendingReload();
            }
            selectPublication(publicationId);
            scrollListToTop();
            loadIssues();
        }
    }

    /**
     * Broadcasts without a publicationModel extra are ignored.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            PublicationModel publicationData = intent.getParcelableExtra("publicationModel");
            if (publicationData != null)
                onPublicationSelected(publicationData);
        }

    };

    /**
     * Prefers issueListView, whereas scrollToTopOfList prefers pagedIssueListView; the order only
     * matters if a layout binds both.
     */
    private void scrollListToTop() {
        if (issueListView != null)
            issueListView.scrollToPosition(0);
        else if (pagedIssueListView != null)
            pagedIssueListView.scrollToPosition(0);
    }

    /**
     * Extras must be present; a missing or empty deleted list leaves the adapter untouched.
     */
    private BroadcastReceiver archivedDeletedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            List<PPIssue> archivedIssues = extras.getParcelableArrayList("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST");
            if((archivedIssues != null) && !archivedIssues.isEmpty()){
                issueAdapter.removeDeletedIssues(archivedIssues);
            }
        }
    };
    /**
     * Lets IssuesChangedReceiver read the current issues and ask for a redraw; refresh does
     * nothing while no adapter exists.
     */
    private ArchivedIssuesSource issueListCallback = new ArchivedIssuesSource() {
        @Override
        public List<IssueModel> getIssues() {
            return issues;
        }

        @Override
        public void refresh() {
            if (issueAdapter != null) {
                issueAdapter.showIssues(issues);
            }
        }
    };
    /**
     * Gives DownloadTrackingReceiver read access to the same current issues list.
     */
    private IssueListProvider issueListSupplier = new IssueListProvider() {
        @Override
        public List<IssueModel> getIssues() {
            return issues;
        }
    };

    /**
     * The argument keys written here must match those read in initFromArguments, getPageTitle and
     * getTabResourceId. The tab title is resolved from the theme's newsstand label once, at
     * creation time.
     */
    public static MainPublicationIssueSelectionFragment newInstance(Context context, String publicationId, int templateId, boolean isMonoPublication) {
        MainPublicationIssueSelectionFragment fragment = new MainPublicationIssueSelectionFragment();
        Bundle args = new Bundle();
        args.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
        args.putInt("TemplatedFragment.selectedTemplate", templateId);
        ThemeResourceResolver resourceResolver = new ThemeResourceResolver();
        int labelResKeyId = resourceResolver.newsstandHeaderLabel(context);
        String tabTitle = context.getString(labelResKeyId);
        args.putString(TabbedFragment.tabTitleKey, tabTitle);
        args.putInt("TabbedFragment.tabResourceId", resourceResolver.resolveKey(labelResKeyId));
        args.putBoolean("IssueDetailsFragment.isMonoPublication", isMonoPublication);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before any injected field is used, including appConfiguration in
        // the next condition.
        ComponentInjector.inject(this);
        // onActivityCreated and onDestroyView test the same flag, so billingReceiver is registered
        // only when it was created.
        if (appConfiguration.isBillingEnabled())
            billingReceiver = new IssuesChangedReceiver(issueListCallback, issueStateUpdater);
        transactionsUpdatedReceiver = new TransactionResultReceiver(this, appConfiguration, billingService);
        archiveIssueReceiver = new IssueDownloadedUpdateReceiver(this, appConfiguration, billingService);
        newIssueReceiver = new DownloadTrackingReceiver(issueListSupplier, apiService, taskExecutor);

        initFromArguments(savedInstanceState);
    }

    /**
     * Saved state wins over the arguments, so a publication switched by broadcast survives
     * recreation. The presenter is attached together with a ViewModel scoped to this fragment.
     */
    protected void initFromArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        templateId = args.getInt("TemplatedFragment.selectedTemplate");
        // Built here and again in setupList if onDestroyView has nulled it.
        scrollListener = new IssueScrollListener(this, templateHelper, templateId);
        monoPublication = args.getBoolean("IssueDetailsFragment.isMonoPublication");
        scrolled = false;
        viewModel = ViewModelProviders.of(this).get(IssueListViewModel.class);
        issuePresenter.attachView(this, viewModel);
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("MainPublicationIssueSelectionFragment.publicationId");
        }else {
            publicationId = args.getString("MainPublicationIssueSelectionFragment.publicationId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current publicationId, not the one from the arguments, so a switch is kept
        // across recreation.
        outState.putString("MainPublicationIssueSelectionFragment.publicationId", publicationId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource depends on the template. Binding must come before setupList, which
        // checks which list view the layout provided. Issues are requested every time the view is
        // created.
        View view = inflater.inflate(templateHelper.getIntValueL(templateId),container,false);
        binding = ButterKnife.bind(this, view);
        setupList();
        loadIssues();
        templateHelper.applyViewStateC(templateId, configuration, view, context);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Billing enabled registers only billingReceiver for two actions; otherwise four archive
        // and transaction receivers are registered. newIssueReceiver and detailUpdateReceiver are
        // registered in both cases.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        if(appConfiguration.isBillingEnabled() ) {
            lbm.registerReceiver(billingReceiver,    new IntentFilter( "FirebaseBillingReceiver.updateIntent" ));
            lbm.registerReceiver(billingReceiver,    new IntentFilter( "SPArchiveRequestReceiver.updateIntent" ));
        }else {
            lbm.registerReceiver(archiveIssueReceiver,   new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
            lbm.registerReceiver(transactionsUpdatedReceiver,   new IntentFilter("BillingService.transactionsUpdated"));
            lbm.registerReceiver(billingResetReceiver,   new IntentFilter("BillingService.transactionsReset"));
            lbm.registerReceiver(archivedDeletedReceiver,    new IntentFilter("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
        }
        // The new-issue-downloaded action reaches newIssueReceiver in both modes, and also
        // archiveIssueReceiver when billing is off.
        lbm.registerReceiver(newIssueReceiver, new IntentFilter( "com.ralsavia.archive.NEW_ISSUE_DOWNLOADED" ) );
        lbm.registerReceiver(detailUpdateReceiver, new IntentFilter( "IssueDetailsFragment.updateDetailInfo" ));
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is true only after onLoadData ran and no onRefresh followed, so the presenter is
        // reattached only then.
        if(resumed) {
            issuePresenter.onAttach(getContext());
        }
        FragmentActivity activity = getActivity();
        // Registered on resume and removed on pause, so publication switches broadcast while
        // paused are not received.
        if (activity != null)
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(publicationSelectedReceiver,    new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
    }

    @Override
    public void onPause() {
        super.onPause();
        issuePresenter.onPause();
        FragmentActivity activity = getActivity();
        if (activity != null)
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(publicationSelectedReceiver);
    }

    /**
     * Updates the header title only when the host is PPNativeHomeActivity, then records the new id
     * that loadIssues uses.
     */
    protected void selectPublication(String publicationId) {
        if(getActivity() instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity)getActivity()).setHeaderTitle(publicationId);
        }
        this.publicationId = publicationId;
    }

    /**
     * True when no publication is stored yet or the ids differ, e.g. stored "A" with "B" gives
     * true, with "A" gives false.
     */
    boolean isNewPublication(String publicationId) {
        return this.publicationId == null || !this.publicationId.equals(publicationId);
    }

    /**
     * Loads whatever publicationId currently holds, so selectPublication must run first when
     * switching.
     */
    protected void loadIssues() {
        issuePresenter.loadPublication(publicationId);
    }

    private void resetState() {
        issuePresenter.stop();
    }

    /**
     * Setup the list view
     */
    private void setupList() {
        // onDestroyView nulls the listener, so a recreated view needs a new one before it is
        // attached to a list.
        if (scrollListener == null) {
            scrollListener = new IssueScrollListener(this, templateHelper, templateId);
        }
        if (issueListView != null) {
            setupTabletList();
        } else if (pagedIssueListView != null) {
            setupPhoneList();
        }
    }

    /**
     * The scroll listener is added only when the template's isItemSelectedM check passes.
     */
    private void setupTabletList() {
        Logger.debug("Creating tablet adapter");
        RecyclerView.LayoutManager layoutManager = templateHelper.createLayoutManagerA(templateId, getActivity());
        issueListView.setLayoutManager(layoutManager);
        createAdapter();
        if(templateHelper.isItemSelectedM(templateId)) {
            issueListView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * The cast below requires issueAdapter to be an IssueRecyclerAdapter; an override must set an
     * adapter of that type or change the cast.
     */
    protected void createAdapter() {
        issueAdapter = new IssueRecyclerAdapter(
                getActivity(),
                monoPublication,
                appConfiguration,
                issuePresenter,
                issueListView,
                configuration,
                templateId,
                templateHelper,
                navigator,
                billingService
        );
        issueListView.setAdapter((IssueRecyclerAdapter)issueAdapter);
    }

    /**
     * The paged list always scrolls horizontally and always gets the scroll listener, unlike the
     * tablet list.
     */
    private void setupPhoneList() {
        Logger.debug("Creating phone adapter or home7");
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        pagedIssueListView.setLayoutManager(layoutManager);
        pagedIssueListView.setHasFixedSize(true);
        pagedIssueListView.setLongClickable(true);
        pagedIssueListView.addOnScrollListener(scrollListener);
        issueAdapter = new CoverFlowIssueAdapter(getActivity(), navigator, monoPublication, appConfiguration, templateId, pagedIssueListView, templateHelper, issuePresenter);
        pagedIssueListView.setAdapter((CoverFlowIssueAdapter)issueAdapter);
        pagedIssueListView.setHasFixedSize(true);
    }

    @Override
    public String getPageTitle() {
        return getArguments().getString(TabbedFragment.tabTitleKey);
    }

    /**
     * Acts only after a render and when the template context is enabled: it refreshes the
     * presenter's selected issue or, with none, selects the first issue.
     */
    @Override
    public void onLoadData() {
        resumed = true;
        if (listRendered && templateHelper.isContextEnabledB(context, templateId)) {
            IssueModel selectedIssue = issuePresenter.getSelectedIssue();
            if(selectedIssue != null)
                updateIssueInfo(selectedIssue);
            else
                selectFirstIssue();
        }
    }

    @Override
    public void onRefresh() {
        resumed = false;
    }

    /**
     * Records the selection and highlights it at once if an adapter exists; updateAdapterSelection
     * reapplies the highlight after each render.
     */
    @Override
    public void bindIssue(IssueModel selectedIssue) {
        this.selectedIssue = selectedIssue;
        if (issueAdapter!= null) {
            issueAdapter.highlightIssue(selectedIssue.getPublication(), selectedIssue.getId());
        }
    }

    @Override
    public long getTabResourceId() {
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public HostActivityCallbacks.ViewMode getToolbarMenu() {
        return HostActivityCallbacks.ViewMode.MAIN_PUBLICATION;
    }

    @Override
    public String getTabIconName(LayoutMetrics layoutMetrics, int displayMode) {
        return layoutMetrics.getStringValueF(displayMode);
    }

    /**
     * A list that arrives before the fragment is attached is parked in pendingIssues and rendered
     * from onAttach.
     */
    @Override
    public void showIssues(List<IssueModel> issues) {
        Logger.debug("Rendering issue list:"+issues);
        if (isAdded()) {
            renderIssues(issues);
        } else {
            pendingIssues = issues;
        }
    }

    /**
     * Null or empty input shows the empty state. Otherwise, with no selection or a pending reload
     * the first issue is selected; if the selection is in the list its info is refreshed; else
     * only the list changes. Every path marks the list as rendered.
     */
    private void renderIssues(List<IssueModel> issues) {
        if (issues != null && !issues.isEmpty()) {
            updateIssues(issues);
            if (hasNoSelectedIssue() || hasPendingReload()) {
                clearPendingReload();
                selectFirstIssue();
            } else if (containsSelectedIssue(issues)) {
                updateSelectedIssueInfo();
            }
        } else {
            showNoIssues();
        }
        markListRendered();
    }

    /**
     * An empty parked list is skipped, so the empty state appears only when showIssues runs while
     * the fragment is added.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (pendingIssues != null && !pendingIssues.isEmpty()) {
            renderIssues(pendingIssues);
        }
    }

    /**
     * Relies on IssueModel equality, unlike indexOfIssue, which compares ids.
     */
    private boolean containsSelectedIssue(List<IssueModel> issues) {
        return issues.contains(selectedIssue);
    }

    private void clearPendingReload() {
        pendingReload = false;
    }

    private boolean hasPendingReload() {
        return pendingReload;
    }

    protected void markPendingReload() {
        pendingReload = true;
    }

    private boolean hasNoSelectedIssue() {
        return selectedIssue == null;
    }

    private void markListRendered() {
        listRendered = true;
    }

    /**
     * The list is stored first so the scroll position and highlight are computed against the new
     * items, then the list is shown and the empty text hidden.
     */
    protected void updateIssues(List<IssueModel> newIssues) {
        storeIssues(newIssues);
        scrollToSelectedIssue();
        updateAdapterSelection();
        setListVisibility(View.VISIBLE);
        setEmptyTextVisibility(View.GONE);
    }

    private void storeIssues(List<IssueModel> newIssues) {
        issues = newIssues;
        refreshAdapter();
    }

    /**
     * Scrolls only when the presenter's selected issue is in the new list; the scrolled flag is
     * reset whenever a list view exists.
     */
    private void scrollToSelectedIssue() {
        if (pagedIssueListView != null || issueListView != null) {
            if (issues.contains(issuePresenter.getSelectedIssue())) {
                int index = indexOfIssue(issuePresenter.getSelectedIssue().getId());
                if (pagedIssueListView != null)
                    pagedIssueListView.scrollToPosition(index);
                else if (issueListView != null)
                    issueListView.scrollToPosition(index);
            }
            setScrolled(false);
        }
    }

    /**
     * Uses the selection recorded by bindIssue, not the presenter's.
     */
    private void updateAdapterSelection() {
        if (selectedIssue != null) {
            issueAdapter.highlightIssue(selectedIssue.getPublication(), selectedIssue.getId());
        }
    }

    /**
     * Besides swapping the list for the empty text, broadcasts a loading error carrying the
     * localized no-issues message.
     */
    protected void showNoIssues() {
        applyEmptyTextColor();
        setListVisibility(View.GONE);
        setEmptyTextVisibility(View.VISIBLE);

        Intent intent = new Intent("SPApplication.loadingError");
        intent.putExtra( "SPApplication.loadingError.message", getString(R.string.sp_no_issues_found_err) );
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Does nothing for an empty list or a null first element; otherwise asks the presenter to show
     * the first issue's info.
     */
    public void selectFirstIssue() {
        IssueModel issue = null;
        if (issues.size() > 0) {
            issue = issues.get(0);
        }
        if (issue != null) {
            updateIssueInfo(issue);
        }
    }

    /**
     * Reads the field once into a local, then refreshes only when an issue is selected.
     */
    public void updateSelectedIssueInfo() {
        IssueModel selectedIssue = this.selectedIssue;
        if (selectedIssue != null) {
            updateIssueInfo(selectedIssue);
        }
    }
    /**
     * Replaces the whole list like storeIssues, but leaves scroll position, selection and
     * visibility unchanged.
     */
    @Override
    public void appendIssues(List<IssueModel> newIssues) {
        issues = newIssues;
        refreshAdapter();
    }

    /**
     * Linear scan by id that skips null issues and null ids. For ids [x, y, z] and "y" it returns
     * 1; for an unknown id it returns -1.
     */
    private int indexOfIssue(String selectedIssueId) {
        for (int i = 0; i < issues.size(); i++) {
            IssueModel issue = issues.get(i);
            if (issue != null && issue.getId() != null && issue.getId().equals(selectedIssueId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Adds the loading item and arms a load-more listener before handing over the list. The
     * listener removes itself before loading more and refreshing the presenter, so it fires once
     * per refresh until the next refreshAdapter arms it again.
     */
    private void refreshAdapter() {
        IssueListAdapter adapter = issueAdapter;
        if (adapter != null) {
            adapter.addLoadingItem();
            adapter.setLoadMoreListener(new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    issueAdapter.setLoadMoreListener(null);
                    issueAdapter.loadMore();
                    issuePresenter.refresh();
                }
            });
            adapter.setIssues(issues);
        }
    }

    /**
     * The retry runs through connectionHelper, which receives retryLoad as its callback.
     */
    @Override
    public void showIssuesEmpty() {
        connectionHelper.checkConnection(getActivity(), () -> retryLoad());
    }

    /**
     * Stops the presenter, clears the ViewModel's issue, scrolls to the start and reloads the
     * current publication.
     */
    private void retryLoad() {
        resetState();
        viewModel.setIssue(null);
        scrollToTopOfList();
        loadIssues();
    }

    private void scrollToTopOfList() {
        if (pagedIssueListView != null) {
            pagedIssueListView.scrollToPosition(0);
        } else if (issueListView != null) {
            issueListView.scrollToPosition(0);
        }
    }

    /**
     * Only adds the loading item to the adapter; the issues field keeps its current list.
     */
    @Override
    public void clearIssues() {
        issueAdapter.addLoadingItem();
    }

    @Override
    public void showLoading() {
        if (issuesLoader != null)
            issuesLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (issuesLoader != null)
            issuesLoader.setVisibility(View.GONE);
    }

    /**
     * The error broadcast here carries no message extra, unlike the one from showNoIssues.
     */
    @Override
    public void showMessage(String msg) {
        showToast(msg);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("SPApplication.loadingError"));
    }

    @Override
    public void showNotice(int title, int message) {
       //empty
    }

    /**
     * Returns the application context of the host activity, or null when detached; broadcast
     * registration and sending use this.
     */
    @Override
    public Context getContext() {
        FragmentActivity activity = getActivity();
        return activity == null ? null : activity.getApplicationContext();
    }

    /**
     * Releases the connection helper and unregisters the same receiver set that onActivityCreated
     * registered, chosen by the same billing flag.
     */
    @Override
    public void onDestroyView() {
        connectionHelper.release();
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getContext());
        lbm.unregisterReceiver( newIssueReceiver );
        lbm.unregisterReceiver( detailUpdateReceiver );
        if(appConfiguration.isBillingEnabled()) {
            lbm.unregisterReceiver( billingReceiver );
        }else {
            lbm.unregisterReceiver( archiveIssueReceiver );
            lbm.unregisterReceiver( transactionsUpdatedReceiver );
            lbm.unregisterReceiver( archivedDeletedReceiver );
            lbm.unregisterReceiver( billingResetReceiver );
        }

        // Only issueListView is detached from the scroll listener here; the listener itself is
        // dropped and rebuilt by setupList.
        if (issueListView != null) {
            issueListView.removeOnScrollListener(scrollListener);
            issueListView = null;
        }
        scrollListener = null;
        if (issueAdapter != null) {
            issueAdapter.reset();
        }
        super.onDestroyView();
    }

    /**
     * Unbinds the views, clears the adapter's load-more listener and detaches the presenter before
     * dropping references to the injected objects.
     */
    @Override
    public void onDestroy() {
        if (binding != null) binding.unbind();
        if (issueAdapter != null) {
            issueAdapter.setLoadMoreListener(null);
            issueAdapter = null;
        }
        if (issuePresenter != null) {
            issuePresenter.onDetach();
            issuePresenter = null;
        }
        if (configuration != null) {
            // Hides the loader through the configuration view before releasing it.
            configuration.hideView(issuesLoader);
            configuration = null;
        }
        templateHelper = null;
        appConfiguration = null;
        presenter = null;
        super.onDestroy();
    }

    /**
     * Redraws the adapter from the fragment's stored issues list.
     */
    @Override
    public void onIssuesChanged(List<IssueModel> updatedIssues) {
        if (issueAdapter!=null) {
            issueAdapter.showIssues(issues);
        }

    }

    /**
     * Only issues that are not offline are marked as archived in the adapter, by id and
     * publication.
     */
    @Override
    public void onIssuesUpdated(List<? extends IssueModel> updatedIssues) {
        for (IssueModel updatedIssue : updatedIssues) {
            if (!updatedIssue.isOffline() && issueAdapter!=null) {
                issueAdapter.markArchived(updatedIssue.getId(), updatedIssue.getPublication());
            }
        }
    }

    /**
     * Read and written by the scroll listener through this fragment, and reset after programmatic
     * scrolls.
     */
    public boolean isScrolled() {
        return scrolled;
    }

    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    /**
     * Selection changes go through the presenter, which is expected to call back through
     * bindIssue.
     */
    public void updateIssueInfo(IssueModel issue) {
        issuePresenter.updateIssueInfo(issue);
    }

    /**
     * The color comes from a color string resource, falling back to black when it cannot be read.
     */
    private void applyEmptyTextColor() {
        if (tvNoItemInList != null)
            tvNoItemInList.setTextColor(RalsaviaUtilities.getColorIntOrDefault(getString(R.string.key_primary_background_color_1), Color.BLACK));
    }

    /**
     * Acts on only one list view, preferring issueListView when both exist.
     */
    private void setListVisibility(int visibility) {
        if (issueListView != null) {
            issueListView.setVisibility(visibility);
        } else if (pagedIssueListView != null) {
            pagedIssueListView.setVisibility(visibility);
        }
    }

    private void setEmptyTextVisibility(int visibility) {
        if (tvNoItemInList != null) {
            tvNoItemInList.setVisibility(visibility);
        }
    }

    /**
     * Returns the live list itself, the same reference the adapter and receivers work with.
     */
    @Override
    public List<IssueModel> getAllIssues() {
        return issues;
    }
}
