/*
 * Modal dialog listing an issue's table of contents; tapping an entry opens the issue at that
 * entry's page. The issue comes in as a Parcelable argument, read in onCreate after
 * ComponentInjector fills the injected fields. Each resume attaches the dialog to the
 * IssueContentsPresenter and passes it the issue's gallery URL. The presenter answers through
 * showSearchResults, which fills the adapter, and through the loading and message callbacks.
 * onIssueUpdated swaps the issue: it stores the issue as arguments while the dialog is not added
 * and reloads when it is. Pause detaches the dialog from the presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.model.PageLink;
import com.ralsavia.paperlitsp.presentation.presenters.IssueContentsPresenter;
import com.ralsavia.paperlitsp.presentation.view.SearchResultsView;
import com.ralsavia.paperlitsp.presentation.view.adapter.TableOfContentsAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementBinder;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.CoverUrlSource;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.readers.model.TocView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with the table of contents of an issue: a tap on an entry opens the issue at its page.
 */
public class SPTableOfContentsDialogFragment extends ModalDialogFragment
        implements TocView, SearchResultsView, TableOfContentsAdapter.TocElementListener {

    /**
     * Tag under which showAnimated adds the dialog to the host's fragment manager.
     */
    private static final String TAG = "PPNativeHomeActivity.tocFragment";
    /**
     * Argument key for the Parcelable issue, written by onIssueUpdated and read by onCreate.
     */
    private static final String ISSUE_KEY = "paperlitsp.issuemodel";

    /**
     * This field and the three below it are filled by ComponentInjector.inject in onCreate and are
     * null before that.
     */
    IssueActions issueActions;
    TocElementBinder tocElementBinder;
    IssueContentsPresenter presenter;
    ConfigurationView configuration;
    CoverUrlSource coverUrlSource;

    /**
     * Null when no arguments were given. The header then keeps its layout defaults and
     * loadContents does nothing.
     */
    private IssueModel issue;
    private TableOfContentsAdapter adapter;
    private View progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first: onCreateView and onResume use the presenter, binder and
        // configuration.
        ComponentInjector.inject(this);
        Bundle args = getArguments();
        if (args != null) {
            issue = args.getParcelable(ISSUE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sp_table_of_contents_dialog, container, false);

        progress = root.findViewById(R.id.sp_toc_progress);
        bindIconButton((ImageView) root.findViewById(R.id.sp_toc_close), R.color.primary_tint_color_1, v -> dismiss());

        if (issue != null) {
            PPTextView title = root.findViewById(R.id.sp_toc_title);
            title.setText(issue.getTitle());
            CachedUrlImageView cover = root.findViewById(R.id.sp_toc_cover);
            cover.setImageURI(issue.getCoverUri());
        }

        RecyclerView list = root.findViewById(R.id.sp_toc_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list; entries arrive later through showSearchResults.
        adapter = new TableOfContentsAdapter(getContext(), tocElementBinder, new ArrayList<>(), configuration);
        adapter.setListener(this);
        list.setAdapter(adapter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
        // Runs on every resume, so reopening the dialog after a pause asks the presenter again.
        loadContents();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with attachView in onResume.
        presenter.onDetach();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // Releases the adapter's view holders with the view; the next onCreateView builds a
            // new adapter.
            adapter.clearViewHolders();
        }
        super.onDestroyView();
    }

    private void loadContents() {
        if (issue != null) {
            showLoading();
            // The gallery URL serves as the issue id. The spinner stays visible until hideLoading
            // or showMessage runs.
            presenter.setIssueId(issue.getGalleryUrl());
        }
    }

    // TocView

    @Override
    public void onIssueUpdated(boolean deleteFullSizeBitmaps, IssueModel issue) {
        this.issue = issue;
        Bundle args = new Bundle();
        args.putParcelable(ISSUE_KEY, issue);
        // When not added, the issue goes into the arguments so onCreate reads it the next time the
        // dialog is shown. When added, the field already holds the new issue and refresh reloads
        // it.
        if (!isAdded()) {
            setArguments(args);
        } else {
            refresh();
        }
    }

    @Override
    public void showAnimated(FragmentActivity host) {
        // Adds the dialog only when it is not already added, so repeated calls show one dialog.
        if (host != null && !isAdded()) {
            show(host.getSupportFragmentManager(), TAG);
        }
    }

    @Override
    public void hideAnimated(FragmentActivity host) {
        if (isAdded()) {
            // Allowing state loss lets the dialog be hidden even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public boolean isShown() {
        return isAdded() && isVisible();
    }

    @Override
    public void refresh() {
        // Reloads only while resumed; otherwise the next onResume loads anyway.
        if (isResumed()) {
            loadContents();
        }
    }

    // SearchResultsView

    @Override
    public void showSearchResults(List<PageLink> searchResults) {
        if (adapter != null) {
            // Replaces the adapter's list with the presenter's page links; before onCreateView
            // there is no adapter and the results are dropped.
            adapter.setTocElements(searchResults);
        }
    }

    @Override
    public void showLoading() {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String msg) {
        hideLoading();
        Context context = getContext();
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showNotice(int titleRes, int messageRes) {
        // The title resource is not used; only the message text is shown.
        showMessage(getString(messageRes));
    }

    // TableOfContentsAdapter.TocElementListener

    @Override
    public void onElementSelected(PageLink pageLink) {
        FragmentActivity activity = getActivity();
        if (activity != null && issue != null) {
            // Opens at the tapped link's page number. The dialog closes after every tap, even when
            // no activity or issue lets the issue open.
            issueActions.openIssueAt(activity, issue, pageLink.getPageNumber());
        }
        dismiss();
    }
}
