/*
 * Supplies archived-issue rows to a RecyclerView from the adapter's own copy of the issue list. On
 * each bind, it wraps the row in a selection wrapper and registers that wrapper with the shared
 * selection manager under the row's position. Every view holder it creates is kept in a list, so
 * later calls can highlight one issue by its "publicationId/issueId" tag or release all views.
 * Selection lives both on the selectable items and in the manager, and setAllSelected updates
 * both. New issues are inserted to keep the list in descending publishedOn string order, and an
 * issue whose date is already present is skipped.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveItemFactory;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectable;
import com.ralsavia.reader.archive.select.SelectableArchivedIssue;
import com.ralsavia.reader.selection.manager.ArchivedIssueSelectionManager;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Responsible for delivering archived issue views to a RecyclerView
 */
public class ArchiveAdapter extends RecyclerView.Adapter<SPArchivedViewHolder> {

    protected List<ArchivedIssueSelectable> issues;
    private ArchiveFragment fragment;
    private ArchiveItemFactory viewHolderFactory;
    private boolean multiSelect;
    private ArchivedIssueSelectionManager selectionManager;
    /**
     * Holds every holder ever created, not only those on screen, and is emptied only by
     * recycleViewHolders.
     */
    protected List<SPArchivedViewHolder> viewHolders;

    public ArchiveAdapter(ArchiveFragment fragment, List<ArchivedIssueSelectable> issues,
                                   ArchiveItemFactory viewHolderFactory, boolean multiSelect, ArchivedIssueSelectionManager selectionManager) {
        this.fragment = fragment;
        // Copies the caller's list, so later inserts here do not change it and changes there do
        // not reach the adapter.
        this.issues = new ArrayList<>(issues.size());
        this.issues.addAll(issues);
        this.viewHolderFactory = viewHolderFactory;
        this.multiSelect = multiSelect;
        this.selectionManager = selectionManager;
        this.viewHolders = new ArrayList<>();
    }

    @Override
    public SPArchivedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArchiveViewHolder(parent, viewType);
    }

    public SPArchivedViewHolder createArchiveViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.archive_item, parent, false);
        SPArchivedViewHolder viewHolder = viewHolderFactory.createViewHolder(v);
        // Tracking the holder lets highlightIssue and recycleViewHolders reach it later, even when
        // it is not bound.
        viewHolders.add(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SPArchivedViewHolder holder, int position) {
        ArchivedIssueSelectable selectable = issues.get(position);

        // A fresh wrapper is made on every bind, and registering it under the position lets the
        // manager reach the row now shown at that position.
        SelectableArchivedIssue selectableArchivedIssue = new SelectableArchivedIssue(holder, fragment, selectable);
        selectionManager.register(selectableArchivedIssue, position);
        selectableArchivedIssue.setSelected(selectable.isSelected());
        SelectionViewCallbacks issue = viewHolderFactory.createItem(selectable);

        holder.bindSelectable(selectable, position, multiSelect, selectableArchivedIssue, issue, fragment.getActivity());
        // This tag is the key highlightIssue matches, so publication "p1" with issue "7" gives
        // "p1/7".
        holder.itemView.setTag(selectable.getIssue().getPublicationId() + "/" + selectable.getIssue().getIssueId());
        holder.setEnabledState(selectable.isSelected());
        holder.updateSelectedHighlight(fragment.isSelectionEnabled());
    }

    @Override
    public int getItemCount() {
        return issues.size();
    }

    public void clearSelection() {
        selectionManager.clearSelection();
        // Rebinds every row, so each one redraws from the cleared selection.
        this.notifyDataSetChanged();
    }

    public void selectAll() {
        selectionManager.selectAll();
    }

    public int countSelected() {
        int count = 0;
        if (issues == null) {
            return 0;
        }
        for (ArchivedIssueSelectable selectable : issues) {
            if (selectable != null && selectable.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Sets the flag on each item, then returns the count the manager reports. No redraw is
     * requested here.
     */
    public int setAllSelected(boolean selected) {
        for (ArchivedIssueSelectable selectable : issues) {
            selectable.setSelected(selected);
        }
        return selectionManager.setAllSelected(selected);
    }

    public ArrayList<PPArchivedIssue> getSelectedIssues() {
        ArrayList<PPArchivedIssue> selected = new ArrayList<>();
        for (ArchivedIssueSelectable selectable : issues) {
            if (selectable.isSelected()) {
                // The cast requires each stored issue to be a PPArchivedIssue.
                selected.add((PPArchivedIssue) selectable.getIssue());
            }
        }

        return selected;
    }

    public void setIssues(List<ArchivedIssueSelectable> issues) {
        // Replaces the list without notifying the RecyclerView, so the caller must trigger a
        // refresh.
        this.issues = new ArrayList<>(issues.size());
        this.issues.addAll(issues);
    }

    public void recycleViewHolders() {
        for (SPArchivedViewHolder viewHolder : viewHolders) {
            viewHolder.releaseViews();
        }
        // Emptying the list keeps later highlight calls away from holders whose views were
        // released.
        viewHolders.clear();
    }

    /**
     * Highlights the view holder showing the given issue
     */
    public void highlightIssue(String publicationId, String issueId) {
        String tag = publicationId + "/" + issueId;
        for (SPArchivedViewHolder viewHolder : viewHolders) {
            // Only a holder whose tag equals the target string gets a true visible state, and all
            // others are set false.
            boolean isSelectedIssue = StringUtils.isEqual((CharSequence) viewHolder.getView().getTag().toString(), (CharSequence) tag);
            viewHolder.setVisibleState(isSelectedIssue);
        }
    }

    /**
     * Insert the new issue in the archive
     * Order by publishedOn attribute
     */
    public void insertIssue(ArchivedIssueSelectable issue) {
        int position = findInsertPosition(issue);
        // A result of -1 means an issue with the same publishedOn is already present, so nothing
        // is added or redrawn.
        if (position >= 0) {
            issues.add(position, issue);
            notifyDataSetChanged();
        }
    }

    /**
     * Find the position for a new issue inside the archive.
     * Order by the publishedOn date; -1 if an issue with the same date is already there
     */
    private int findInsertPosition(ArchivedIssueSelectable issue) {
        int position = 0;
        if (issues == null || issues.size() <= 0)
            return position;

        String publishedOn = issue.getIssue().getPublishedOn();

        // Strings compare lexicographically: with dates "c","a" and new "b", i=0 gives a negative
        // result and position becomes 1, then i=1 gives a positive result and 1 is returned.
        for (int i = 0; i < issues.size(); i++) {
            if (publishedOn.compareTo(issues.get(i).getIssue().getPublishedOn()) == 0)
                return -1;
            if (publishedOn.compareTo(issues.get(i).getIssue().getPublishedOn()) > 0)
                return i;
            position = i + 1;
        }

        // Reaching the end means the new date sorts below every stored one, so it is appended
        // last.
        return position;
    }
}
