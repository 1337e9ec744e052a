/*
 * Backs a plain RecyclerView list of issues, keeping IssueModel entries in which null stands for
 * the loading row. An EndlessScrollAdapter built in the constructor, given this adapter twice,
 * decides item types and creates and binds holders; createItemHolder and bindItem build and fill
 * the issue rows. Every IssueViewHolder created is remembered in holders, so highlightIssue can
 * update rows already on screen and reset can release their tints. filterKey keeps the highlighted
 * publication/id pair, so rows bound later get the same highlight. The billing cache passed in is
 * read by removeDeletedIssues.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater;
import com.ralsavia.paperlitsp.presentation.presenters.BasePresenter;
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerPagerFactory;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter implementation to store and show issues.
 */
public class IssueRecyclerAdapter extends RecyclerView.Adapter implements IssueListAdapter {

    private final IssueStateUpdater settings;
    private TransactionCache billingService;
    private List<IssueModel> issues = new ArrayList<>();
    private RecyclerView recyclerView;
    private PagerItemAdapterDelegate presenter;
    private IssuePresenter viewConfig;
    /**
     * Grows with every holder created and is emptied only by reset; highlightIssue iterates it
     * instead of the visible children.
     */
    private List<IssueViewHolder> holders;
    private final LayoutMetrics pageListener;
    private final AppConfiguration viewConfigProvider;
    private ConfigurationView layoutConfig;
    private int layoutMode;
    private final boolean showPrices;
    /**
     * Key of the highlighted issue in publication/id form, for example p/7; null until
     * highlightIssue is first called.
     */
    private String filterKey;
    private IssueActions downloadManager;
    private FragmentActivity activity;

    /**
     * Constructor of element adapter class.
     *
     * @param activity current instance
     * @param viewConfigProvider application
     * @param viewConfig presenter passed to the item callbacks
     */
    public IssueRecyclerAdapter(FragmentActivity activity,
                                boolean showPrices,
                                AppConfiguration viewConfigProvider,
                                IssuePresenter viewConfig,
                                RecyclerView recyclerView,
                                ConfigurationView layoutConfig,
                                int layoutMode,
                                LayoutMetrics pageListener,
                                IssueActions downloadManager,
                                TransactionCache billingService) {
        this.recyclerView = recyclerView;
        this.pageListener = pageListener;
        this.activity = activity;
        this.viewConfigProvider = viewConfigProvider;
        this.layoutConfig = layoutConfig;
        this.layoutMode = layoutMode;
        this.viewConfig = viewConfig;
        this.downloadManager = downloadManager;
        this.billingService = billingService;
        this.showPrices = showPrices;
        settings = IssueStateUpdater.getInstance();
        this.holders = new ArrayList<>();
        // Given the application context, not the activity.
        presenter = new EndlessScrollAdapter(activity.getApplicationContext(), recyclerView, this, this);
    }

    @Override
    public void setIssues(List<IssueModel> items) {
        showIssues(items);
    }

    @Override
    public void showIssues(List<IssueModel> items) {
        // Keeps the caller's list itself, so addLoadingItem and removeItem change that list.
        this.issues = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return presenter.getItemType(position);
    }

    @Override
    public void reset() {
        //release holders
        for (IssueViewHolder viewHolder : holders) {
            viewHolder.releaseTints();
        }

        holders.clear();
    }

    @Override
    public void highlightIssue(String publication, String id) {
        // kept so that holders bound later get the same highlight
        filterKey = publication + "/" + id;

        for (int i = 0; i < holders.size(); i++) {
            IssueViewHolder current = holders.get(i);
            IssueModel model = (IssueModel) current.itemView.getTag();

            // A holder not yet bound has no tag and is skipped. Each tagged holder is highlighted
            // only when its own key equals filterKey, so the highlight is cleared on all the
            // others.
            if (model != null) {
                String checkKey = model.getPublication() + "/" + model.getId();
                current.updateSelectedHighlight(StringUtils.isEqual(checkKey, filterKey));
            }
        }
    }

    @Override
    public void markArchived(String publication, String id) {
        // A null list returns without refreshing the view.
        if (issues == null) {
            return;
        }

        for (int i = 0; i < issues.size(); i++) {
            IssueModel item = issues.get(i);

            if (item != null) {
                // Null identifiers are skipped before comparing, and only matching items change
                // state.
                if (item.getId() != null && StringUtils.isEqual(item.getId(), publication)) {
                    if (item.getPublication() != null && StringUtils.isEqual(item.getPublication(), id)) {
                        item.setState(IssueStatus.ARCHIVED);
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Passes the archived issues missing from the given list to a PurchaseIssueUpdater.
     *
     * @param publishedIssues list containing the issues found to be existing
     */
    @Deprecated
    @Override
    public void removeDeletedIssues(List<PPIssue> publishedIssues) {
        // Archived issues with no match in publishedIssues are passed, with the current purchase
        // transactions, to PurchaseIssueUpdater, and the list is redrawn.
        List<IssueModel> missingIssues = findMissingIssues(publishedIssues);
        PurchaseIssueUpdater updater = new PurchaseIssueUpdater(viewConfigProvider,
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

        // Placeholders and non-archived items are skipped. An archived issue counts as missing
        // unless matchesIssue finds it among the non-null published entries, so an empty
        // publishedIssues makes every archived issue missing.
        for (IssueModel issue : this.issues) {
            if (issue == null || !issue.getState().equals(IssueStatus.ARCHIVED)) {
                continue;
            }

            boolean deleted = true;

            for (PPIssue published : publishedIssues) {
                if (published != null && issue.matchesIssue(published)) {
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
    public Object getItemAt(int position) {
        return issues.get(position);
    }

    @Override
    public RecyclerPagerFactory.EmptyHolder createPagedHolder(LayoutInflater inflater, ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder createItemHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        // The layout resource is chosen by layoutMode through LayoutMetrics, and every created
        // holder is recorded for highlightIssue and reset.
        View view = inflater.inflate(pageListener.getIntValueD(layoutMode), parent, false);
        IssueViewHolder viewHolder =
                new IssueViewHolder(layoutConfig, layoutMode, view, pageListener);
        holders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createItemHolder having made the holder; the model is wrapped in an
        // IssueAdapterItem for binding.
        IssueViewHolder viewHolder = (IssueViewHolder) holder;
        IssueModel model = issues.get(position);
        IssueAdapterItem item = new IssueAdapterItem(model);

        //delegate action handling to item factory
        SelectionViewCallbacks callbacks =
                pageListener.createIssueViewHolderDefault(layoutMode, activity, model, downloadManager, viewConfig);
        //bind data to view holder
        viewHolder.bindSelectable(item, position, showPrices, null, callbacks, activity);

        //tag read back by highlightIssue
        viewHolder.itemView.setTag(model);
        // The highlight is recomputed on every bind because holders are recycled between items.
        // Without this, a reused row could keep another issue's highlight.
        String checkKey = model.getPublication() + "/" + model.getId();
        viewHolder.updateSelectedHighlight(StringUtils.isEqual(checkKey, filterKey));
    }

    @Override
    public void addLoadingItem() {
        // Appends the null placeholder without notifying the view.
        issues.add(null);
    }

    @Override
    public void removeItem(int position) {
        // Only a placeholder is removed; a real issue at that position stays, so the call does
        // nothing there.
        if (issues.get(position) == null) {
            issues.remove(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder creation and binding both go through the presenter.
        return presenter.createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        presenter.bindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return issues == null ? 0 : issues.size();
    }
}
