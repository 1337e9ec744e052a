/*
 * Drives a paged cover-flow list of issues: it extends RecyclerPagerFactory and keeps a list of
 * IssueModel in which null entries stand for the loading row. The constructor lets
 * ComponentInjector fill billingService and issueStateUpdater. It then builds an
 * EndlessScrollAdapter, given this adapter as two of its arguments, which handles item types,
 * holder creation, binding and the loading row. Each non-null issue is shown as a
 * CoverFlowIssueFragment, built in createFragment from its cover URI and a layout resource read
 * from LayoutMetrics by pageIndex. Clicks on a bound item are routed by dispatchClick to the
 * SelectionViewCallbacks built for it.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerFactory;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter implementation to store and show pageable issues.
 */
public class CoverFlowIssueAdapter extends RecyclerPagerFactory implements IssueListAdapter {

    /**
     * Package-visible so CoverFlowAdapterInjector can set them. billingService must be present
     * before removeDeletedIssues, which reads its transactions.
     */
    IssueStateUpdater issueStateUpdater;
    TransactionCache billingService;
    /**
     * Null entries are loading-row placeholders added by addLoadingItem; createFragment and
     * findMissingIssues skip them.
     */
    private List<IssueModel> issues = new ArrayList<>();
    private final AppConfiguration configuration;
    /**
     * Key passed to LayoutMetrics for both the fragment layout resource and the item callbacks.
     */
    private int pageIndex;
    private LayoutMetrics viewCallback;
    private boolean compact;
    private FragmentActivity activity;
    private IssueActions downloadManager;
    private PagerItemAdapterDelegate presenter;
    private IssuePresenter viewConfig;

    /**
     * Constructor of page adapter class.
     *
     * @param context active context
     * @param downloadManager to manage download actions
     * @param compact flag to present small view size
     * @param configuration application
     * @param pageIndex id index of current page
     * @param pageListener to create listener
     * @param viewConfig to get configuration values
     */
    public CoverFlowIssueAdapter(FragmentActivity context,
                                 IssueActions downloadManager,
                                 boolean compact,
                                 AppConfiguration configuration,
                                 int pageIndex,
                                 RecyclerView pager,
                                 LayoutMetrics pageListener,
                                 IssuePresenter viewConfig) {
        super(context.getSupportFragmentManager());
        this.configuration = configuration;
        this.pageIndex = pageIndex;
        this.viewCallback = pageListener;
        this.compact = compact;
        this.activity = context;
        this.downloadManager = downloadManager;
        this.viewConfig = viewConfig;

        //inject fields
        ComponentInjector.inject(this);
        // Built last, after injection, with the pager RecyclerView; holder creation and binding
        // pass through it.
        presenter = new EndlessScrollAdapter(context, pager, this, this);
    }

    @Override
    public void setIssues(List<IssueModel> issues) {
        showIssues(issues);
    }

    @Override
    public void showIssues(List<IssueModel> issueModels) {
        // Keeps the caller's list itself, not a copy, so later addLoadingItem and removeItem calls
        // change that same list.
        this.issues = issueModels;
        notifyDataSetChanged();
    }

    @Override
    public void markArchived(String publication, String id) {
        // Every non-null item whose two identifiers match the arguments becomes ARCHIVED. A null
        // list only logs, and the view is refreshed in both cases.
        if (issues != null) {
            for (int i = 0; i < issues.size(); i++) {
                IssueModel issue = issues.get(i);

                if (issue != null) {
                    if (StringUtils.isEqual(issue.getId(), publication)
                            && StringUtils.isEqual(issue.getPublication(), id)) {
                        issue.setState(IssueStatus.ARCHIVED);
                    }
                }
            }
        } else {
            Logger.debug("onIssueDownloaded() - issueCollection null");
        }

        notifyDataSetChanged();
    }

    @Override
    public Object getItemAt(int position) {
        // May return null when the position holds the loading row.
        return issues.get(position);
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerPagerFactory.EmptyHolder createPagedHolder(LayoutInflater inflater, ViewGroup parent) {
        // Calls the superclass version of createItemViewHolder directly, not the override below,
        // which hands creation to the presenter.
        return super.createItemViewHolder(parent, 0);
    }

    @Override
    public RecyclerPagerFactory.EmptyHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return presenter.createPagerViewHolder(parent, viewType);
    }

    /**
     * Passes the archived issues missing from the given list to a PurchaseIssueUpdater.
     *
     * @param publishedIssues list containing the issues found to be existing
     */
    @Deprecated
    @Override
    public void removeDeletedIssues(List<PPIssue> publishedIssues) {
        // Collects the archived issues absent from publishedIssues. A PurchaseIssueUpdater built
        // from the cached purchase transactions then updates the held list against them, and the
        // whole list is redrawn.
        List<IssueModel> missingIssues = findMissingIssues(publishedIssues);
        PurchaseIssueUpdater updater = new PurchaseIssueUpdater(configuration,
                new PurchasedTransactionList(billingService.getTransactions()));
        updater.updateIssues(issues, missingIssues);
        notifyDataSetChanged();
    }

    /**
     * Given a list of published issues, returns the list of missing issues containing only
     * the archived items that are not found in it.
     *
     * @param publishedIssues given list containing the marked published issues
     * @return list containing the archived IssueModel items without a matching published issue.
     */
    private List<IssueModel> findMissingIssues(List<PPIssue> publishedIssues) {
        List<IssueModel> missingIssues = new ArrayList<>();

        // Loading rows and non-archived issues are skipped. If A and B are archived and
        // publishedIssues matches only A, the result is [B]. An empty publishedIssues returns
        // every archived issue.
        for (IssueModel issue : this.issues) {
            if (issue == null || !issue.getState().equals(IssueStatus.ARCHIVED)) {
                continue;
            }

            boolean deleted = true;

            for (PPIssue published : publishedIssues) {
                if (published != null && issue.equals(published)) {
                    deleted = false;
                    break;
                }
            }

            if (deleted) {
                missingIssues.add(issue);
            }
        }

        return missingIssues;
    }

    @Override
    public void highlightIssue(String publication, String id) {
    }

    @Override
    public void addLoadingItem() {
        if (issues != null) {
            // Appends a null placeholder without notifying the view; a null list is left as it is.
            issues.add(null);
        }
    }

    @Override
    public void removeItem(int position) {
        // Removes the entry at the position whatever it holds, placeholder or issue.
        issues.remove(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return issues == null ? 0 : issues.size();
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getItemType(position);
    }

    @Override
    public void onFragmentAttached(int position, Fragment fragment) {
    }

    @Override
    public void reset() {
    }

    @Override
    public void setCallback(LoadMoreListener loadMoreListener) {
        presenter.setCallback(loadMoreListener);
    }

    @Override
    public void showLoadingItem() {
        presenter.showLoadingItem();
    }

    @Override
    public void hideLoadingItem() {
        presenter.hideLoadingItem();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public Fragment createFragment(int position, Fragment.SavedState savedState) {
        // The layout resource is chosen by pageIndex, so it is the same for every page of this
        // adapter.
        int resource = viewCallback.getIntValueD(pageIndex);
        Fragment fragment = null;

        // A loading row yields no fragment, so null is returned. Otherwise the saved state is set
        // before the fragment is handed back.
        if (issues.get(position) != null) {
            String coverUri = issues.get(position).getCoverUri().toString();
            fragment = CoverFlowIssueFragment.newInstance(resource, coverUri);
            fragment.setInitialSavedState(savedState);
        }

        return fragment;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        IssueModel item = issues.get(position);
        viewHolder.itemView.setTag(item);

        // Callbacks are created once per bind and captured by the listener, so a rebound holder
        // gets callbacks for its new item.
        SelectionViewCallbacks callbacks =
                viewCallback.createIssueViewHolderDefault(pageIndex,
                        activity, item, downloadManager, viewConfig);

        View.OnClickListener listener = view -> {
            dispatchClick(callbacks, viewHolder, view);
        };

        viewHolder.itemView.setOnClickListener(listener);
    }

    @Override
    public void bindItem(RecyclerPagerFactory.EmptyHolder holder, int position) {
        presenter.bindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast assumes every holder is an EmptyHolder, as createItemViewHolder returns;
        // binding then goes to the presenter.
        bindItem((RecyclerPagerFactory.EmptyHolder) viewHolder, position);
    }

    /**
     * Makes the selectioncallback to dispatch the interactions.
     */
    private static void dispatchClick(SelectionViewCallbacks callbacks,
                                      RecyclerView.ViewHolder holder,
                                      View view) {
        // The clicked view is compared with the cover image, price, action button and TOC button
        // inside this holder, in that order. The first equal one picks the callback, and any other
        // view falls back to onItemClicked. A null view or null callbacks does nothing.
        if (view != null && callbacks != null) {
            if (view.equals(holder.itemView.findViewById(R.id.issue_list_element_cover_image))) {
                callbacks.onCoverClicked(view);
            } else if (view.equals(holder.itemView.findViewById(R.id.issue_list_element_price))) {
                callbacks.onPriceClicked(view);
            } else if (view.equals(holder.itemView.findViewById(R.id.issue_list_action_button))) {
                callbacks.onActionButtonClicked(view);
            } else if (view.equals(holder.itemView.findViewById(R.id.issue_list_element_toc_button))) {
                callbacks.onTocButtonClicked(view);
            } else {
                callbacks.onItemClicked(view);
            }
        }
    }
}
