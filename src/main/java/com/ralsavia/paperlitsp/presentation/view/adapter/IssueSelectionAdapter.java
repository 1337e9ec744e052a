package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveListFactory;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchivePanelFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.PaperModelHolder;
import com.ralsavia.paperlitsp.presentation.view.fragment.layout.LayoutManagerProvider;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.archive.select.SelectableIssue;
import com.ralsavia.reader.selection.manager.SelectableView;
import com.ralsavia.reader.selection.manager.SelectionManager;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Adapter implementation to be used inside selection manager.
 */
public class IssueSelectionAdapter extends RecyclerView.Adapter {

    private List<ElementViewHolder> holders;
    private ArchivePanelFragment owner;
    private LayoutManagerProvider listener;
    private Drawable checkIcon;
    private SelectionManager<Favorite> selectionManager;
    private CopyOnWriteArrayList<PaperModelHolder> items;
    private int defaultColor;
    private ArchiveListFactory itemBinder;
    private boolean showPrices;
    private FragmentActivity activity;

    /**
     * Constructor of element adapter class.
     *
     * @param fragment holder
     * @param holder reference
     * @param items collection of IssueModel holders
     * @param factory factory to create viewholders and bind item
     * @param showPrices if true price tags should be shown
     */
    public IssueSelectionAdapter(ArchivePanelFragment fragment,
                                 LayoutManagerProvider holder,
                                 CopyOnWriteArrayList<PaperModelHolder> items,
                                 ArchiveListFactory factory,
                                 boolean showPrices,
                                 FragmentActivity activity) {
        this.owner = fragment;
        this.listener = holder;
        this.items = items;
        this.itemBinder = factory;
        this.showPrices = showPrices;

        //get the icon to be drawn when item is selected
        String checkFilePath = String.format("%s/assets/check.png",
                RalsaviaUtilities.getHomeFolderPath());

        // Loaded once per adapter from the check.png asset under the home folder.
        checkIcon = new BitmapDrawableLoader(fragment.getResources(),
                fragment.getActivity().getAssets()).loadFile(checkFilePath, 24);

        //init selection helper
        selectionManager = new SelectionManager<>(fragment);

        holders = new ArrayList<>();
        defaultColor = ViewUtils.getColor(fragment.getContext(), R.color.dkgray);
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The layout resource to inflate is the value returned by itemBinder.getItemCount().
        View view = inflater.inflate(itemBinder.getItemCount(), parent, false);
        RecyclerView.ViewHolder holder = itemBinder.createViewHolder(view);
        // Every created holder is kept for updateTags. The factory must return an
        // ElementViewHolder, or the cast throws.
        holders.add((ElementViewHolder) holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ElementViewHolder holder = (ElementViewHolder) viewHolder;
        PaperModelHolder item = items.get(position);
        // Each bind registers a new selectable with the selection manager under this position.
        SelectableIssue selectable = new SelectableIssue<>(holder, owner, item);
        selectionManager.addSelectable(selectable, position);

        //delegate action handling to item factory
        SelectionViewCallbacks event =
                itemBinder.createItem(viewHolder, item.getIssue());
        //bind data to view holder
        holder.bindSelectable(item, position, showPrices, selectable, event, activity);

        //this tag is matched by updateTags
        viewHolder.itemView.setTag(item.getIssue().getPublicationId() + "/" + item.getIssue().getIssueId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void notifySelectionChanged() {
        selectionManager.notifySelectionChanged();
    }

    /**
     * Returns the number of selected items.
     * @return selection count.
     */
    public int getSelectedCount() {
        int count = 0;

        // Null items are not counted.
        for (PaperModelHolder item : items) {
            if (item != null && item.isSelected()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Selects all items, or deselects them all if every item is already selected.
     */
    public int toggleSelectAll() {
        // If every item is already selected, all are deselected, otherwise all are selected. An
        // empty list counts as fully selected, so enableAll is false.
        boolean enableAll = !(getSelectedCount() == items.size());

        for (PaperModelHolder item : items) {
            item.setSelected(enableAll);
        }

        // Returns the value reported by the selection manager.
        return selectionManager.setAllSelected(enableAll);
    }

    /**
     * Returns the currently selected items.
     * @return list of the selected items.
     */
    public CopyOnWriteArrayList<PaperModelHolder> getSelectedItems() {
        // A new list on each call, so later selection changes do not alter it.
        CopyOnWriteArrayList<PaperModelHolder> selected = new CopyOnWriteArrayList<>();

        for (PaperModelHolder item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }

        return selected;
    }

    /**
     * Assigns the items to be shown.
     * @param items list containing the items for show.
     */
    public void setItems(CopyOnWriteArrayList<PaperModelHolder> items) {
        // Does not notify the adapter; callers must refresh the view themselves.
        this.items = items;
    }

    /**
     * Applies a filter to visible items using publication and issue id to match the particular item.
     * @param publication string identifying the publication
     * @param issue string identifying the issue
     */
    public void updateTags(String publication, String issue) {
        // "p1" and "42" give "p1/42", the same form as the tag set in onBindViewHolder.
        String tag = publication + "/" + issue;

        for (SelectableView current : holders) {
            // Every tracked holder must already be bound, because its tag is read without a null
            // check.
            boolean isMatch = StringUtils
                    .isEqual(current.getView().getTag().toString(), tag);

            // The matching holder is made visible and all others are hidden.
            current.setVisibleState(isMatch);
        }
    }
}
