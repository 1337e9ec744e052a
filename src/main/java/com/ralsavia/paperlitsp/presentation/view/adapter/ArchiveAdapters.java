/*
 * Keeps two archive list adapters, the main ArchiveAdapter and an ArchiveLastIssueAdapter, working
 * over the same issue list and one shared ArchivedIssueSelectionManager, so the fragment can drive
 * both through one object. Most calls fan out to both adapters, the main one first. The selection
 * count and the selected-issue list are read only from the main adapter. Selection updates from
 * outside go straight to the shared manager rather than to either adapter.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveItemFactory;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectable;
import com.ralsavia.reader.selection.model.Selectable;
import com.ralsavia.reader.selection.manager.ArchivedIssueSelectionManager;

import java.util.ArrayList;
import java.util.List;

public final class ArchiveAdapters {

    /**
     * Created here and handed to both adapters, so a selection recorded through it is held in one
     * place for both lists.
     */
    private final ArchivedIssueSelectionManager selectionManager;
    private final ArchiveAdapter archiveAdapter;
    private final ArchiveLastIssueAdapter secondaryAdapter;

    public ArchiveAdapters(ArchiveFragment archiveFragment, List<? extends ArchivedIssueSelectable> issues,
          ArchiveItemFactory viewHolderFactory, boolean multiSelect) {
        this.selectionManager = new ArchivedIssueSelectionManager(archiveFragment);
        // The raw List casts let the wildcard-typed list reach the adapters' parameters; both
        // adapters receive the same list reference.
        this.archiveAdapter = new ArchiveAdapter(archiveFragment, (List) issues, viewHolderFactory,
              multiSelect, this.selectionManager);
        this.secondaryAdapter = new ArchiveLastIssueAdapter(archiveFragment, (List) issues,
              viewHolderFactory, multiSelect, this.selectionManager);
    }

    public final ArchiveAdapter getArchiveAdapter() {
        return this.archiveAdapter;
    }

    public final ArchiveLastIssueAdapter getSecondaryAdapter() {
        return this.secondaryAdapter;
    }

    /**
     * Reads the count from the main adapter only.
     */
    public final int countSelected() {
        return this.archiveAdapter.countSelected();
    }

    /**
     * Both adapters are set in turn, so each list shows the same selected or unselected state.
     */
    public final void setAllSelected(boolean selected) {
        this.archiveAdapter.setAllSelected(selected);
        this.secondaryAdapter.setAllSelected(selected);
    }

    public final void recycleAll() {
        this.archiveAdapter.recycleViewHolders();
        this.secondaryAdapter.recycleViewHolders();
    }

    /**
     * Both adapters get the same new list, keeping their contents in step; call notifyAllAdapters
     * if the lists must redraw.
     */
    public final void setIssues(List<? extends ArchivedIssueSelectable> issues) {
        this.archiveAdapter.setIssues((List) issues);
        this.secondaryAdapter.setIssues((List) issues);
    }

    public final void notifyAllAdapters() {
        this.archiveAdapter.notifyDataSetChanged();
        this.secondaryAdapter.notifyDataSetChanged();
    }

    /**
     * Built by the main adapter alone; the secondary adapter's state is not consulted.
     */
    public final ArrayList<PPArchivedIssue> getSelectedIssues() {
        return this.archiveAdapter.getSelectedIssues();
    }

    public final void selectAllAdapters() {
        this.archiveAdapter.selectAll();
        this.secondaryAdapter.selectAll();
    }

    public final void clearAllSelection() {
        this.archiveAdapter.clearSelection();
        this.secondaryAdapter.clearSelection();
    }

    public final void highlightIssue(String publicationId, String issueId) {
        this.archiveAdapter.highlightIssue(publicationId, issueId);
        this.secondaryAdapter.highlightIssue(publicationId, issueId);
    }

    /**
     * Goes through the shared manager, so the change applies to whatever both adapters read from
     * it.
     */
    public final void updateSelectableIssue(Selectable<PPArchivedIssue> updatedSelectableIssue,
          boolean selected) {
        this.selectionManager.updateSelection(updatedSelectableIssue, selected);
    }

    public final void addIssue(ArchivedIssueSelectable newIssue) {
        // The shared selection is cleared before the issue is inserted into either adapter, so no
        // earlier selection carries over the insertion.
        this.selectionManager.clearSelection();
        this.archiveAdapter.insertIssue(newIssue);
        this.secondaryAdapter.insertIssue(newIssue);
    }
}
