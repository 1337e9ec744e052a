/*
 * Shows locally archived issues in a one-row horizontal list and a vertical grid, and lets the
 * user select and delete them. onCreate reads publication ids from saved state or arguments,
 * creates the local archive and registers receivers for activate and single-delete broadcasts.
 * Activation reloads the archive and listens for newly downloaded issues. Loaded issues arrive in
 * onArchiveLoaded, are compared with the current list, sorted newest first, wrapped as selectable
 * items and pushed to the adapters on the UI thread. A delete shows a wait dialog, asks the
 * archive to remove the issues, then drops them from the list, leaves selection mode and redraws,
 * with the loader's delivering flag off during the delete.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;
import com.ralsavia.paperlitsp.presentation.view.adapter.ArchiveAdapters;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveLoadListener;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.archive.LocalIssuesArchive;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectable;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectionListener;
import com.ralsavia.reader.selection.model.Selectable;
import com.ralsavia.reader.selection.manager.SelectionManager;
import com.ralsavia.reader.ui.selection.receiver.ArchivedIssueReceiver;
import com.ralsavia.reader.ui.dialog.DeletingDialog;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Display the local archive with button to delete issues either individual issue
 * or a series.
 */
public class ArchiveFragment extends Fragment implements ArchivedIssueSelectionListener,
        SelectionManager.SelectionCallback<PPArchivedIssue>, ArchiveLoadListener {
    /**
     * Key used both in the creation arguments and in saved state, so onCreate can read either
     * bundle the same way.
     */
    private static final String KEY_PUBLICATION_LIST = "ArchiveFragment.publicationList";
    /**
     * Boolean extra of the activate broadcast; a broadcast without it counts as a deactivation
     * because the default is false.
     */
    private static final String KEY_ACTIVATE = "ArchiveFragment.activate";
    /**
     * Fragment manager tag the wait dialog is shown under, so dismissWaitDialog can find it again
     * later.
     */
    private static final String KEY_WAIT_DELETING_DIALOG = "wait_deleting_dialog";
    private static final String KEY_OPTIONS_TAG = "ArchiveOptionsDialogFragment.TAG";
    /**
     * Suffix for the selection counter, e.g. a count of 3 is shown as "3 selected".
     */
    private static final String KEY_SELECTED_COUNT = " selected";

    /**
     * Static, so it is shared by every instance and replaced each time an instance is created
     * while attached to an activity.
     */
    private static IssueArchive archiveManager;
    /**
     * True when the id list is null or holds zero or one id; passed to the adapters when they are
     * built.
     */
    private boolean singlePublication;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout emptyMessage;
    private ArrayList<String> publicationIds;
    /**
     * Current items sorted newest first; null until the first load and again after the last item
     * is deleted, and both states show the empty message.
     */
    private List<ArchivedIssueSelectable> issues;
    /**
     * issuesList is the vertical grid of all issues; lastReadList is the single-row horizontal
     * list fed by the adapters' secondary adapter.
     */
    private RecyclerView issuesList, lastReadList;
    private ConstraintLayout selectionBar;
    private LinearLayout confirmButtons;
    private PPColoredCheckBox selectAllCheckBox;
    private PPButton deleteSelectionButton;
    private ArchiveAdapters adapter;
    /**
     * Registered for new-download broadcasts only while the fragment is activated; its delivering
     * flag is cleared during deletes and set again after each update.
     */
    private ArchivedIssueReceiver loader;
    private PPTextView selectedCountView;
    private ArchiveItemFactory callbacks;
    private Button deleteCancelButton;
    private boolean selectionMode = false;
    private ItemsChangedListener listener;
    /**
     * Activates or deactivates the archive on local broadcasts sent with the activate action.
     */
    private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean activate = intent.getBooleanExtra(KEY_ACTIVATE, false);
            setActivated(activate);
        }
    };

    /**
     * A broadcast carrying an issue model deletes the matching archived issue; a missing model is
     * ignored downstream.
     */
    private BroadcastReceiver deleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel model = intent.getParcelableExtra("paperlitsp.issuemodel");
            onSingleIssueDeleted(model);
        }
    };

    @Override
    public void onArchiveLoaded(Object payload) {
        // Unchecked cast: the archive is expected to deliver an ArrayList of archived issues, and
        // any other list type throws here.
        ArrayList<PPArchivedIssue> archivedIssues = (ArrayList<PPArchivedIssue>) payload;
        updateIssues(archivedIssues);
    }

    /**
     * Call this method to create instance of Archive Fragment and pass the array
     * of publication Ids
     *
     * @param ids
     * @return The Archive Fragment
     */
    public static ArchiveFragment newInstance(List<String> ids) {
        ArchiveFragment fragment = new ArchiveFragment();
        Bundle args = new Bundle();
        // The ids are copied into a new ArrayList, as the bundle needs one; a null list would
        // throw here.
        args.putStringArrayList(KEY_PUBLICATION_LIST, new ArrayList<String>(ids));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the original arguments, since onSaveInstanceState writes the same
        // key with the same ids.
        Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;
        readArguments(args);
        FragmentActivity context = getActivity();
        if (context != null) {
            // The archive and both receivers are only set up when an activity is present;
            // otherwise the static archive keeps whatever instance it held before.
            archiveManager = new LocalIssuesArchive(getContext());
            LocalBroadcastManager.getInstance(context).registerReceiver(activateReceiver,
                    new IntentFilter("ArchiveFragment.activateAction"));
            LocalBroadcastManager.getInstance(context).registerReceiver(deleteReceiver,
                    new IntentFilter("ArchiveFragment.deleteSingleIssue"));
        }
        // Created without an activity check; it is registered later in setActivated and
        // unregistered in onDestroyView and on deactivation.
        loader = new ArchivedIssueReceiver(this);
    }

    private void readArguments(Bundle args) {
        if (args != null) {
            publicationIds = args.getStringArrayList(KEY_PUBLICATION_LIST);
            // For example ["a"] or no list gives true, ["a","b"] gives false.
            singlePublication = publicationIds == null || publicationIds.size() <= 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.native_archive, container, false);
        progressBar = view.findViewById(R.id.pb_archivepanel_progressbar);
        emptyMessage = view.findViewById(R.id.empty_archive_message);
        coordinatorLayout = view.findViewById(R.id.cl_archivepanel_downloadedissues);
        issuesList = view.findViewById(R.id.rv_archivepanel_issues);
        lastReadList = view.findViewById(R.id.rv_last_read_issues);
        selectionBar = view.findViewById(R.id.ll_archive_selection_bar);
        selectAllCheckBox = view.findViewById(R.id.btn_archivepanel_select_all);
        selectedCountView = view.findViewById(R.id.tv_archive_selected_count);
        confirmButtons = view.findViewById(R.id.archive_confirm_buttons);
        deleteCancelButton = view.findViewById(R.id.btn_archive_delete_cancel);
        deleteSelectionButton = view.findViewById(R.id.btn_archive_delete_selection);
        // Layout managers and listeners need the views looked up above, so these calls must stay
        // after them.
        setupRecyclerViews();
        setupListeners();
        // Issues that arrived before the view existed are shown now, because updateIssues only
        // posts a refresh when a view is present.
        if (issues != null) {
            updateView();
        }
        return view;
    }

    private void setupRecyclerViews() {
        // The last-read list is a single horizontal row; the grid's column count comes from a
        // resource and can differ per configuration.
        int spanCount = 1;
        GridLayoutManager lastIssuesLayoutManager = new GridLayoutManager(getContext(), spanCount);
        lastIssuesLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        lastReadList.setLayoutManager(lastIssuesLayoutManager);
        spanCount = getResources().getInteger(R.integer.archive_list_columns);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        issuesList.setLayoutManager(layoutManager);
    }

    private void setupListeners() {
        setupDeleteSelectionClick();
        setupSelectAllListener();
        setupCancelListener();
    }

    private void onDeleteClicked(View v) {
        showDeleteConfirm();
    }

    private void setupDeleteSelectionClick() {
        ArchiveFragment frag = this;
        deleteSelectionButton.setOnClickListener((v) -> {
            frag.onDeleteClicked(v);
        });
    }

    private void setupSelectAllListener() {
        ArchiveFragment frag = this;
        // The listener also fires when the state is changed from code, such as setChecked in enter
        // or exit selection mode, and it goes straight to the adapter.
        selectAllCheckBox.setOnCheckedChangeListener((compoundButton, b) -> {
            frag.onSelectAllChanged(compoundButton, b);
        });
    }

    private void onSelectAllChanged(CompoundButton button, boolean checked) {
        // Selects or clears every item, then refreshes the counter, the delete button and this
        // checkbox.
        adapter.setAllSelected(checked);
        updateSelectionState();
    }

    private void onCancelClicked(View view) {
        exitSelectionMode();
    }

    private void setupCancelListener() {
        ArchiveFragment frag = this;
        deleteCancelButton.setOnClickListener((v) -> {
            frag.onCancelClicked(v);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws with the current items after a configuration change.
        updateView();
    }

    @Override
    public void onDestroyView() {
        FragmentActivity context = getActivity();
        if (context != null) {
            // Stops new-download updates when the views go away; the activate and delete receivers
            // stay until onDestroy.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loader);
        }
        if (adapter != null) {
            adapter.recycleAll();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        FragmentActivity context = getActivity();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(deleteReceiver);
            LocalBroadcastManager.getInstance(context).unregisterReceiver(activateReceiver);
        }
        super.onDestroy();
    }

    public void updateIssues(ArrayList<PPArchivedIssue> i) {
        // Items are replaced only when the issue set differs; in either case the loader is allowed
        // to deliver again.
        if (!sameIssues(issues, i)) {
            issues = toItems(i);
            if (getView() != null) {
                ArchiveFragment frag = this;

                // The redraw is posted to the view's queue so it runs on the UI thread; without a
                // view the new items are picked up in onCreateView.
                getView().post(() -> {
                    frag.refreshIssues();
                });
            }
        }
        loader.setDelivering(true);
    }

    private void refreshIssues() {
        if (getActivity() != null) {
            updateView();
        }
    }

    /**
     * Null and null match, exactly one null differs, two empty lists match, and otherwise sizes
     * must be equal and each new issue must be found by containsIssue in the current items.
     */
    private boolean sameIssues(List<ArchivedIssueSelectable> old, ArrayList<PPArchivedIssue> neu) {
        if (old == null && neu == null) {
            return true;
        }
        if (old == null || neu == null) {
            return false;
        }
        if (old.isEmpty() && neu.isEmpty()) {
            return true;
        }
        if (old.size() != neu.size()) {
            return false;
        }
        for (PPArchivedIssue i : neu) {
            if (!containsIssue(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches on issue id, publication id and preview flag together, scanning the field issues;
     * e.g. the same issue id with a different preview flag counts as a different issue.
     */
    private boolean containsIssue(PPArchivedIssue issue) {
        String id = issue.getIssueId();
        String pubId = issue.getPublicationId();
        boolean preview = issue.isPreview();
        for (ArchivedIssueSelectable selectable : issues) {
            PPArchivedIssue old = selectable.getItem();
            String oldId = old.getIssueId();
            String oldPubId = old.getPublicationId();
            boolean oldPreview = old.isPreview();
            if (oldId.equals(id) && oldPubId.equals(pubId) && oldPreview == preview) {
                return true;
            }
        }
        return false;
    }

    private List<ArchivedIssueSelectable> toItems(ArrayList<PPArchivedIssue> i) {
        List<ArchivedIssueSelectable> items = new ArrayList<>();
        if (i.size() > 0) {
            // Sorts the caller's list in place, newest first, before wrapping each issue as a
            // selectable item.
            Collections.sort(i, (p1, p2) -> compareByDate(p1, p2));
            for (PPArchivedIssue issue : i) {
                ArchivedIssueSelectable item =
                        new ArchivedIssueSelectable(issue);
                items.add(item);
            }
        }
        return items;
    }

    private static int compareByDate(PPArchivedIssue lhs, PPArchivedIssue rhs) {
        // Arguments are swapped to sort descending: if lhs was published before rhs the result is
        // positive, so rhs comes first.
        return rhs.getPublishedOn().compareTo(lhs.getPublishedOn());
    }

    /**
     * Update the view on respect of the amount of Archived issues.
     */
    public void updateView() {
        // The progress bar is hidden on the first result, whether or not any issues were found.
        progressBar.setVisibility(View.GONE);
        if (issues != null && issues.size() > 0) {
            showIssues();
        } else {
            showEmptyState();
        }
        loader.setDelivering(true);
    }

    private void showIssues() {
        if (listener != null) {
            // The listener hears about every non-empty redraw, but not about the empty state.
            listener.onItemsChanged(issues);
        }
        emptyMessage.setVisibility(View.GONE);
        coordinatorLayout.setVisibility(View.VISIBLE);
        refreshAdapterIfAttached();
    }

    /**
     * Binds the Archive Adapters only while the fragment is added and not detached.
     */
    private void refreshAdapterIfAttached() {
        // Binding is skipped while the fragment is detached or not added, so a posted refresh
        // cannot bind to a fragment that has left its activity.
        if (!isDetached() && isAdded()) {
            bindAdapter();
        }
    }

    private void bindAdapter() {
        // The first bind builds both adapters with the current callbacks, so setCallbacks must be
        // called before it; later binds reuse them and only swap the items.
        if (adapter == null) {
            adapter = new ArchiveAdapters(this, issues, callbacks, singlePublication);
            lastReadList.setAdapter(adapter.getSecondaryAdapter());
            issuesList.setAdapter(adapter.getArchiveAdapter());
        } else {
            adapter.setIssues(issues);
            adapter.notifyAllAdapters();
        }
    }

    private void showEmptyState() {
        coordinatorLayout.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.VISIBLE);
    }

    private void showDeleteConfirm() {
        // With nothing selected the delete button does nothing.
        if (adapter.countSelected() == 0) {
            return;
        }
        final FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        ArrayList<PPArchivedIssue> list = adapter.getSelectedIssues();
        if (list != null && list.size() > 0) {
            ArchiveDeleteConfirmDialogFragment confirm = new ArchiveDeleteConfirmDialogFragment();
            Bundle args = new Bundle();
            String title, desc;
            // Fewer than all selected uses plural texts for the count, e.g. 2 of 5 picks the
            // plural form for 2; selecting all 5 uses the delete-all texts.
            if (list.size() < issues.size()) {
                title = getResources().getQuantityString(R.plurals.sp_delete_selection, list.size());
                desc = getResources().getQuantityString(R.plurals.sp_delete_selection_detail, list.size());
            } else {
                title = getString(R.string.sp_deleteall_archive_title);
                desc = getString(R.string.sp_deleteall_archive_detail);
            }
            args.putString("ArchiveDeleteConfirmDialogFragment.title", title);
            args.putString("ArchiveDeleteConfirmDialogFragment.desc", desc);
            confirm.setArguments(args);
            ArchiveFragment frag = this;
            // The dialog only calls back on confirmation, which then deletes the current
            // selection.
            confirm.setDeleteListener((ctx) -> frag.onDeleteConfirmed(ctx));
            confirm.show(act.getSupportFragmentManager(), "ArchiveDeleteConfirmDialogFragment.TAG");
        }
    }

    private void onDeleteConfirmed(Context context) {
        deleteSelected();
    }

    private void updateSelectAllState() {
        // The checkbox is checked only when every item is selected; with no items and no selection
        // the counts are both zero, so it is checked.
        if (adapter.countSelected() == issueCount()) {
            selectAllCheckBox.setCheckedSafe(true);
        } else {
            selectAllCheckBox.setCheckedSafe(false);
        }
    }

    private int issueCount() {
        return issues != null ? issues.size() : 0;
    }

    public void toggleSelectionMode() {
        // The flag is flipped first; enter and exit selection mode then set it again to the same
        // value.
        selectionMode = !selectionMode;
        if (selectionMode) {
            enterSelectionMode();
        } else {
            exitSelectionMode();
        }
    }

    private void exitSelectionMode() {
        selectionMode = false;
        // Unchecking here can fire the select-all listener, which clears the adapter's selection.
        selectAllCheckBox.setChecked(false);
        selectionBar.setVisibility(View.GONE);
        confirmButtons.setVisibility(View.GONE);
        notifyAdapterSelection();
    }

    private void enterSelectionMode() {
        selectionMode = true;
        selectAllCheckBox.setChecked(false);
        selectionBar.setVisibility(View.VISIBLE);
        confirmButtons.setVisibility(View.VISIBLE);
        notifyAdapterSelection();
    }

    private void notifyAdapterSelection() {
        // Skipped before the first bind, when no adapter exists yet.
        if (adapter != null) {
            adapter.selectAllAdapters();
        }
    }

    private void onSingleIssueDeleted(IssueModel model) {
        // A broadcast without a model, or for an issue not in the list, opens no wait dialog and
        // deletes nothing.
        if (model == null) {
            return;
        }
        ArchivedIssueSelectable selectable =
                findItem(model);
        if (selectable == null) {
            return;
        }
        showWaitDialog();
        ArrayList<PPArchivedIssue> issues = new ArrayList<>();
        issues.add(selectable.getItem());
        startDelete(issues);
    }

    private ArchivedIssueSelectable findItem(IssueModel model) {
        if (issues == null) {
            return null;
        }
        for (ArchivedIssueSelectable selectable : issues) {
            PPArchivedIssue item = selectable.getItem();
            // Unlike containsIssue, the preview flag is ignored here, so the first item with the
            // same issue and publication id is returned.
            if (item.getIssueId().equals(model.getId())
                    && item.getPublicationId().equals(model.getPublication())) {
                return selectable;
            }
        }
        return null;
    }

    private void deleteSelected() {
        showWaitDialog();
        ArrayList<PPArchivedIssue> toCleanUp = adapter.getSelectedIssues();
        startDelete(toCleanUp);
    }

    private void startDelete(ArrayList<PPArchivedIssue> toCleanUp) {
        // Callers open the wait dialog first, so an empty request must close it again.
        if (toCleanUp == null || toCleanUp.size() == 0) {
            dismissWaitDialog();
            return;
        }
        // The loader stops delivering while files are being deleted, so a reload cannot bring back
        // issues in the middle of it.
        loader.setDelivering(false);
        ArchiveFragment frag = this;
        // When the archive reports the deletion done, the deleted issues are removed from the list
        // and the screen is redrawn.
        archiveManager.deleteIssues(toCleanUp, () -> {
            frag.removeDeleted(toCleanUp);
        });
    }

    /**
     * Removes every item whose issue equals a deleted one, so duplicates are removed as well.
     */
    private void removeDeleted(ArrayList toCleanUp) {
        for (PPArchivedIssue i : (ArrayList<PPArchivedIssue>) toCleanUp) {
            Iterator<ArchivedIssueSelectable> iter = issues.iterator();
            while (iter.hasNext()) {
                if (iter.next().getItem().equals(i)) {
                    iter.remove();
                }
            }
        }
        // An emptied list is set to null and the selection cleared, so issueCount is zero and
        // updateView shows the empty message.
        if (issues.size() == 0) {
            issues = null;
            adapter.clearAllSelection();
        }
        // The steps run in this order: adapters are refreshed, selection mode is left, updateView
        // sets delivering back on, and the wait dialog is closed last.
        loader.setDelivering(false);
        adapter.notifyAllAdapters();
        exitSelectionMode();
        updateView();
        dismissWaitDialog();
    }

    private void showWaitDialog() {
        // Without an activity the dialog is never shown, and dismissWaitDialog later finds nothing
        // under the tag.
        DeletingDialog wait = new DeletingDialog();
        FragmentActivity act = getActivity();
        if (act != null) {
            wait.show(act.getSupportFragmentManager(), KEY_WAIT_DELETING_DIALOG);
        }
    }

    private void dismissWaitDialog() {
        FragmentActivity act = getActivity();
        if (act != null) {
            DialogFragment f = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag(KEY_WAIT_DELETING_DIALOG);
            if (f != null) {
                // dismissAllowingStateLoss lets the dialog close even when the delete ends after
                // the activity state was saved.
                f.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean isSelectionEnabled() {
        return selectionMode;
    }

    public void reloadPublications() {
        // Results come back through onArchiveLoaded, which passes them to updateIssues.
        archiveManager.loadArchive(this, publicationIds);
    }

    @Override
    public void onIssueSelectionChanged(PPArchivedIssue issue) {
        // Despite its name this appends a new item unsorted: the first item goes through
        // updateView, which binds the adapters, and later ones go straight to the adapter.
        ArchivedIssueSelectable item =
                new ArchivedIssueSelectable(issue);
        if (issues == null) {
            issues = new ArrayList<>();
        }
        if (issues.size() == 0) {
            issues.add(item);
            updateView();
        } else {
            adapter.addIssue(item);
        }
    }

    @Override
    public void onSelectionChanged(Selectable<PPArchivedIssue> selectable, boolean selected) {
        // The adapter records the change first, so the counter, delete button and select-all box
        // read the updated count.
        adapter.updateSelectableIssue(selectable, selected);
        updateSelectionState();
    }

    private void updateSelectionState() {
        int count = adapter.countSelected();
        showSelectedCount(count);
        updateDeleteButton(count);
        updateSelectAllState();
    }

    private void showSelectedCount(int count) {
        // Built from the count plus the fixed suffix, e.g. 0 shows "0 selected".
        selectedCountView.setText(count + KEY_SELECTED_COUNT);
    }

    private void updateDeleteButton(int count) {
        if (count > 0) {
            deleteSelectionButton.setEnabled(true);
        } else {
            deleteSelectionButton.setEnabled(false);
        }
    }

    private void setActivated(boolean activate) {
        FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(act);
        // Activation reloads the archive for the stored publication ids and starts listening for
        // newly downloaded issues.
        if (activate) {
            reloadPublications();
            manager.registerReceiver(loader,
                    new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
        } else {
            // force leaving the selection mode
            selectionMode = true;
            // Since the flag was set just above, toggling always flips it to false and runs
            // exitSelectionMode, whatever state the fragment was in.
            toggleSelectionMode();
            // Deactivation also stops new-download updates until the next activation.
            manager.unregisterReceiver(loader);
        }
    }

    public void setCallbacks(ArchiveItemFactory callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the publication ids are saved; the issues are reloaded from the archive after
        // recreation.
        outState.putStringArrayList(KEY_PUBLICATION_LIST, publicationIds);
    }

    public void updateIssue(String issueId, String pubId) {
        if (adapter != null) {
            // Does nothing until the adapters exist; the issue is found by issue id and
            // publication id.
            adapter.highlightIssue(issueId, pubId);
        }
    }

    public void setListener(ItemsChangedListener listener) {
        this.listener = listener;
    }

    public void showOptions() {
        // Options are offered only outside selection mode, with an activity, and with at least one
        // issue in the list.
        if (selectionMode) {
            return;
        }
        final FragmentActivity act = getActivity();
        if (act == null) {
            return;
        }
        if (issues != null && issues.size() > 0) {
            ArchiveOptionsDialogFragment options = new ArchiveOptionsDialogFragment();
            ArchiveFragment frag = this;
            // The dialog's delete action toggles selection mode on, so the user can then pick
            // issues to delete.
            options.setDeleteListener(() -> frag.toggleSelectionMode());
            options.show(act.getSupportFragmentManager(), KEY_OPTIONS_TAG);
        }
    }

    /**
     * Told about each non-empty redraw, with the sorted list of selectable items.
     */
    public interface ItemsChangedListener {
        void onItemsChanged(List<ArchivedIssueSelectable> issues);
    }
}
