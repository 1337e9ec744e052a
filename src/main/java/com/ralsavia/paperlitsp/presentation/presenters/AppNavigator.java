/*
 * Presenter that drives an IssueLoader and shows its results on an attached ContentView. The
 * public entry points (attach, refresh, search, reload) each end in a loader call that carries one
 * shared callback, whose methods send each outcome to a handler that updates the view. The view
 * can be detached while a load is running, so every handler checks it for null first. It also
 * holds a chosen AppBundle and can announce it to the rest of the app through a local broadcast.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.AppBundle;
import com.ralsavia.paperlitcore.domain.BundleResponse;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.issues.IssueLoader;
import com.ralsavia.paperlitsp.presentation.view.ContentView;
import com.ralsavia.reader.util.RalsaviaUtilities;

public class AppNavigator implements PresenterLifecycle {

    /**
     * Final and set once; requestLoad still checks it for null, loadBundles does not.
     */
    private final IssueLoader loader;
    private ContentView view;
    /**
     * Last search text; it stays between loads, so refresh and onAttach repeat the current search.
     */
    private String query;

    private AppBundle bundle;

    public AppNavigator(IssueLoader loader) {
        this.loader = loader;
    }

    public void attachView(ContentView view) {
        this.view = view;
    }

    @Override
    public void onAttach(Context context) {
        if (view != null) {
            view.showLoading();
            view.showErrorText(query);
        }
        refresh(false);
    }

    @Override
    public void onDetach() {
        // Clearing the view turns later callbacks into no-ops; the loader is then asked to clear
        // its issue.
        view = null;
        loader.clearIssue();
    }

    public void refresh(boolean isUserPull) {
        load(isUserPull);
    }

    @Override
    public void onPause() {

    }

    public void search(String search) {
        query = search;
        // The keyboard is hidden before the reload, which needs an attached view.
        RalsaviaUtilities.hideKeyboard(view.getContext(), (ViewGroup) view.getView());
        load(false);
    }

    public void clearSearch() {
        // Reruns search with an empty query, so the keyboard is also hidden and a full load with
        // the loading state follows.
        search("");
    }

    public void reload() {
        // Unlike refresh, this shows no loading state, does not reset the loader and does not pass
        // the query.
        loadBundles();
    }

    private void load(boolean isUserPull) {
        showLoading();

        requestLoad(isUserPull);
    }

    private void showLoading() {
        // present loading view
        if (view != null) {
            view.showLoading();
        }
    }

    private void requestLoad(boolean isUserPull) {
        if (loader != null) {
            // The loader is reset before each query load so the new request starts from a cleared
            // state.
            loader.reset();
            loader.loadIssue(callback, query, isUserPull);
        }
    }

    private void loadBundles() {
        loader.load(callback);
    }

    /**
     * One callback instance is shared by query loads and bundle loads; each method only forwards
     * to a handler on this presenter.
     */
    private IssueLoader.Callback callback = new IssueLoader.Callback() {

        @Override
        public void onLoaded(BundleResponse response) {
            handleLoaded(response);
        }

        @Override
        public void onError(ErrorMessageSource error) {
            handleError(error);
        }

        @Override
        public void onUpdated(BundleResponse response) {
            handleUpdated(response);
        }

        @Override
        public void onEmpty() {
            showEmptyState();
        }

        @Override
        public void onRefreshRequired() {
            hideProgress();
        }
    };

    private void handleLoaded(BundleResponse response) {
        if (view == null) {
            return;
        }

        // With bundles the publication is shown. Without them the branch depends on the search: no
        // query shows the progress indicator, and a non-empty query hides the empty state.
        boolean shouldHandle = response.hasBundles();
        if (shouldHandle) {
            view.showPublication(response);
        } else {
            if (StringUtils.isEmpty(query)) {
                view.showProgress();
            } else {
                view.hideEmptyState();
            }
        }
    }

    private void hideProgress() {
        if (view != null) {
            view.hideProgress();
        }
    }

    private void showEmptyState() {
        if (view != null) {
            view.showEmptyState();
        }
    }

    private void handleUpdated(BundleResponse response) {
        if (view != null) {
            view.removePublication(response);
        }
    }

    private void handleError(ErrorMessageSource error) {
        if (view != null) {
            view.showErrorText(error.getMessage());
        }
    }

    public void setBundle(AppBundle bundle) {
        this.bundle = bundle;
    }

    public AppBundle getBundle() {
        return bundle;
    }

    /**
     * Does nothing unless a bundle has been set and a context is given.
     */
    public void broadcastBundle(Context context) {
        if (bundle != null && context != null) {
            String firebaseUrl = bundle.getFirebaseUrl();
            String projectId = bundle.getProjectId();
            String bundleId = bundle.getBundleId();

            Intent intent = new Intent("SPSignInActivity.applicationSelected");
            intent.putExtra("FirebaseService.firebaseUrl", firebaseUrl);
            intent.putExtra("projectId", projectId);
            intent.putExtra("bundleId", bundleId);
            // Local broadcast, so only receivers registered in this app's process get the bundle's
            // URL, project id and bundle id.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
