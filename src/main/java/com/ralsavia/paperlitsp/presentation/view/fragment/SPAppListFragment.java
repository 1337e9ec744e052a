/*
 * Shows the account's app bundles in a list with a search box and a logout button, and reports
 * outcomes through local broadcasts. Dependencies are injected in onCreate. onCreateView builds
 * the list adapter and the search wiring. onResume attaches the navigator to this view, and
 * onPause and onDestroyView pause and detach it. The navigator then calls the ContentView methods
 * to show data, an empty state, an error text or progress. Each of those three end states
 * broadcasts that the list has loaded.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.domain.AppBundle;
import com.ralsavia.paperlitcore.domain.BundleResponse;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.AppNavigator;
import com.ralsavia.paperlitsp.presentation.view.ContentView;
import com.ralsavia.paperlitsp.presentation.view.SearchTextWatcher;
import com.ralsavia.paperlitsp.presentation.view.adapter.ApplicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;

/**
 * App viewer list of the apps (bundles) of the signed-in account, with search; picking one
 * broadcasts "SPSignInActivity.applicationSelected".
 */
public class SPAppListFragment extends Fragment implements ContentView, ApplicationListAdapter.ApplicationClickListener {

    AppNavigator navigator;
    LayoutHelper layoutHelper;

    private EditText searchEditText;
    private ApplicationListAdapter adapter;
    private View emptyView;
    private TextView errorView;
    private View progress;

    public static SPAppListFragment newInstance() {
        return new SPAppListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentInjector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sp_app_list_fragment, container, false);
        emptyView = rootView.findViewById(R.id.sp_app_list_empty);
        errorView = rootView.findViewById(R.id.sp_app_list_error);
        progress = rootView.findViewById(R.id.sp_app_list_progress);

        RecyclerView recyclerView = rootView.findViewById(R.id.sp_app_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ApplicationListAdapter(getContext(), recyclerView);
        adapter.setListener(this);
        adapter.setCallback(() -> navigator.reload());
        recyclerView.setAdapter(adapter);

        Button searchButton = rootView.findViewById(R.id.sp_app_list_search_button);
        searchEditText = rootView.findViewById(R.id.sp_app_list_search);
        // One watcher serves typing, the search button and the keyboard's search action, so all
        // three submit queries the same way.
        final SearchTextWatcher searchWatcher = new SearchTextWatcher(navigator, searchButton);
        searchEditText.addTextChangedListener(searchWatcher);
        searchButton.setOnClickListener(v -> searchWatcher.onQuerySubmit(searchEditText.getText().toString()));
        // Only the search action submits, and the event counts as handled only when onQuerySubmit
        // returns true; other actions go to the system untouched.
        searchEditText.setOnEditorActionListener((view, actionId, event) ->
                actionId == EditorInfo.IME_ACTION_SEARCH && searchWatcher.onQuerySubmit(searchEditText.getText().toString()));

        // Logout is only a local broadcast; this fragment does nothing else to sign the user out.
        rootView.findViewById(R.id.sp_app_list_logout).setOnClickListener(v ->
                LocalBroadcastManager.getInstance(v.getContext()).sendBroadcast(new Intent("SPSignInActivity.logout")));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        navigator.attachView(this);
        navigator.onAttach(getContext());
        if (adapter.getItemCount() > 0) {
            adapter.showLoadingItem(); // the loading row follows a list already shown
        }
    }

    @Override
    public void onPause() {
        navigator.onPause();
        // The loading row is removed on pause, to match onResume, which adds it back only when the
        // list already has items.
        adapter.hideLoadingItem();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The navigator is detached together with the view rather than in onDestroy, since its
        // callbacks touch views that no longer exist after this point.
        navigator.onDetach();
        layoutHelper.release();
        super.onDestroyView();
    }

    // ContentView

    @Override
    public void showPublication(BundleResponse bundle) {
        adapter.setData(bundle);
        // A full refresh follows setData, so each delivery redraws every row.
        adapter.notifyDataSetChanged();
        hideLoading();
        hideEmptyState();
        broadcastListLoaded();
    }

    @Override
    public void removePublication(BundleResponse bundle) {
        // A removal redisplays the whole new bundle response through the same path as a fresh
        // load.
        showPublication(bundle);
    }

    @Override
    public void showEmptyState() {
        hideLoading();
        emptyView.setVisibility(View.VISIBLE);
        broadcastListLoaded();
        // Once the empty state is shown, the layout helper checks connectivity for this activity
        // and is given a callback that refreshes through the navigator with false.
        layoutHelper.checkConnection(getActivity(), () -> navigator.refresh(false));
    }

    @Override
    public void hideEmptyState() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showErrorText(String message) {
        // An empty message only hides the error view: nothing is broadcast and the loading
        // indicator is left alone. For example, "" just hides the view, while "Timeout" hides
        // loading, shows the text and broadcasts.
        if (StringUtils.isEmpty(message)) {
            errorView.setVisibility(View.GONE);
        } else {
            hideLoading();
            errorView.setText(message);
            errorView.setVisibility(View.VISIBLE);
            broadcastListLoaded();
        }
    }

    @Override
    public void showProgress() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        // The null check lets this method and hideLoading run before onCreateView has set the
        // progress view.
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
        Context context = getContext();
        // Empty messages, and calls made while the fragment has no context, are dropped.
        if (context != null && !StringUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showNotice(int titleRes, int messageRes) {
        showMessage(getString(messageRes));
    }

    private void broadcastListLoaded() {
        Context context = getContext();
        if (context != null) {
            // Sent after data, an empty state or a visible error, which are the three ways a load
            // can end here.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SPSignInActivity.appListLoaded"));
        }
    }

    // ApplicationListAdapter.ApplicationClickListener

    @Override
    public void onItemClick(AppBundle bundle) {
        // The bundle is handed to the navigator before broadcastBundle is called to send it out.
        navigator.setBundle(bundle);
        navigator.broadcastBundle(getContext());
    }

    @Override
    public void onItemLongClick(AppBundle bundle) {
        // A long press only shows the bundle id as a toast.
        showMessage(bundle.getBundleId());
    }
}
