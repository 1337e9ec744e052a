/*
 * Abstract base for home tabs. Each subclass supplies its title, icon name, toolbar mode and
 * resource id, plus the hooks for refresh, data loading and issue binding, while the HomeContract
 * presenter is pushed in from outside through setPresenter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.HostActivityCallbacks;
import com.ralsavia.reader.model.IssueModel;

public abstract class TabbedFragment extends Fragment {

    public static String tabTitleKey = "TabbedFragment.tabTitle";

    /**
     * The presenter responsible for this tab.
     */
    protected HomeContract presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not retained: a configuration change builds a new instance whose presenter stays null
        // until setPresenter is called again.
        setRetainInstance(false);
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the presenter that is responsible for this component.
     * @param presenter the presenter
     */
    public void setPresenter(HomeContract presenter) {
        // No null check, so passing null clears the presenter.
        this.presenter = presenter;
    }

    public abstract String getPageTitle();

    public abstract String getTabIconName(LayoutMetrics layoutMetrics, int displayMode);

    public abstract HostActivityCallbacks.ViewMode getToolbarMenu();

    public abstract void onRefresh();

    public abstract void bindIssue(IssueModel selectedIssue);

    public abstract long getTabResourceId();

    public abstract void onLoadData();
}
