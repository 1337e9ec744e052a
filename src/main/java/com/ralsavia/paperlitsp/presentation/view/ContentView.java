/*
 * View contract for a publication content screen: adds and removes bundles, toggles an empty
 * state, shows errors and drives a progress indicator.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.view.View;

import com.ralsavia.paperlitcore.domain.BundleResponse;

public interface ContentView extends BaseView {

    View getView();
    
    void showPublication(BundleResponse bundle);

    void removePublication(BundleResponse bundle);

    void showEmptyState();

    void hideEmptyState();

    void showErrorText(String message);

    void showProgress();

    void hideProgress();
    
}
