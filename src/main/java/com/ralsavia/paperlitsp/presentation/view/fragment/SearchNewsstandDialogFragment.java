/*
 * Modal dialog that searches newsstand issues by the typed text, within the publication chosen in
 * a spinner. The SearchPresenter is injected in onCreate and attached on each resume, together
 * with a SearchResultsViewModel scoped to this fragment. The issue list is loaded only once. The
 * presenter drives the view through the PublicationDetailView callbacks: refreshDetails clears old
 * results, hideDetails copies the view model's results into the adapter and toggles the empty
 * view, and showPublicationInfo fills the spinner. Searches start from the search button or the
 * keyboard search action, and the presenter reads the query back through getPublicationTitle. The
 * presenter is paused on pause and detached only on destroy.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenters.SearchPresenter;
import com.ralsavia.paperlitsp.presentation.view.PublicationDetailView;
import com.ralsavia.paperlitsp.presentation.view.adapter.SearchIssueListAdapter;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.SearchResultsViewModel;

/**
 * Search of the newsstand issues by text, in the chosen publication when there are several.
 */
public class SearchNewsstandDialogFragment extends ModalDialogFragment implements PublicationDetailView {

    /**
     * Filled with issueActionHandler by ComponentInjector in onCreate; null before that.
     */
    SearchPresenter presenter;
    IssueActionHandler issueActionHandler;

    /**
     * Obtained through ViewModelProviders for this fragment, so the results survive a
     * configuration change while the fragment is retained by its view model store.
     */
    private SearchResultsViewModel resultsViewModel;
    private EditText queryEditText;
    private Spinner publicationSpinner;
    private SearchIssueListAdapter resultsAdapter;
    private View emptyView;
    private View progress;

    public static SearchNewsstandDialogFragment newInstance() {
        return new SearchNewsstandDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentInjector.inject(this);
        resultsViewModel = ViewModelProviders.of(this).get(SearchResultsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sp_search_newsstand_dialog, container, false);
        queryEditText = root.findViewById(R.id.sp_search_query);
        publicationSpinner = root.findViewById(R.id.sp_search_publications);
        emptyView = root.findViewById(R.id.sp_search_empty);
        progress = root.findViewById(R.id.sp_search_progress);

        RecyclerView results = root.findViewById(R.id.sp_search_results);
        results.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no models; hideDetails sets them after each search.
        resultsAdapter = new SearchIssueListAdapter(getActivity(), issueActionHandler);
        results.setAdapter(resultsAdapter);

        bindIconButton((ImageView) root.findViewById(R.id.sp_search_close), R.color.primary_tint_color_1, v -> dismiss());
        // The button and the keyboard search action both call presenter.search(). The presenter
        // gets the query from getPublicationTitle.
        bindIconButton((ImageView) root.findViewById(R.id.sp_search_button), R.color.primary_tint_color_1, v -> presenter.search());
        queryEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                presenter.search();
                return true;
            }
            return false;
        });
        // Positions are passed unchanged to selectIssue. A Spinner also reports its initial
        // selection once an adapter is set, so selectIssue can run without a user tap.
        publicationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                presenter.selectIssue(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached before any load, so the load's callbacks reach this view and the view model.
        presenter.attachViews(this, resultsViewModel);
        // isLoaded skips a reload on later resumes; onAttach(getContext()) still runs on every
        // resume.
        if (!presenter.isLoaded()) {
            presenter.loadIssues();
        }
        presenter.onAttach(getContext());
    }

    @Override
    public void onPause() {
        // Unlike onDestroy, this pauses the presenter but keeps the view attached until the next
        // attachViews.
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    // PublicationDetailView

    @Override
    public void showPublicationInfo(PublicationList publicationList, Publication parentPublication) {
        // Each call sets a new adapter, so the selection restarts and the listener then reports it
        // to the presenter.
        publicationSpinner.setAdapter(new PublicationSpinnerAdapter(publicationList, parentPublication, getContext()));
    }

    /**
     * Shows or hides the publication choice.
     */
    @Override
    public void showPage(int visibility) {
        // visibility is a View constant (VISIBLE, INVISIBLE or GONE) applied directly to the
        // spinner.
        publicationSpinner.setVisibility(visibility);
    }

    @Override
    public void selectPage(int position) {
        publicationSpinner.setSelection(position);
    }

    @Override
    public void showDetails() {
        publicationSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the results of the previous search.
     */
    @Override
    public void refreshDetails() {
        emptyView.setVisibility(View.GONE);
        // Emptying the list and hiding the empty view means no "no results" state shows while a
        // new search runs.
        resultsAdapter.setModels(null);
        resultsAdapter.notifyDataSetChanged();
    }

    /**
     * The search is over: shows its results.
     */
    @Override
    public void hideDetails() {
        resultsAdapter.setModels(resultsViewModel.getResults());
        resultsAdapter.notifyDataSetChanged();
        // The empty view shows only when the adapter has no items after the results are set; zero
        // results gives VISIBLE and three gives GONE.
        emptyView.setVisibility(resultsAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getPublicationTitle() {
        // The query is trimmed, so "  sport " is searched as "sport".
        return queryEditText.getText().toString().trim();
    }

    @Override
    public void showLoading() {
        // Unlike hideLoading, this does no null check, so it assumes onCreateView has already run.
        progress.setVisibility(View.VISIBLE);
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
}
