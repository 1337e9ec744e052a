/*
 * Base for fragments that are retained across configuration changes and get IssueActions and
 * AnalyticsTracker from ComponentInjector in onCreate, so those fields are usable only from
 * onCreate onward. Subclasses also get a long toast helper and a way to set the home activity's
 * navigation path, which does nothing under any other host activity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.IssueActions;

import javax.inject.Inject;

public abstract class BaseFragment extends Fragment {

    @SuppressWarnings({ "WeakerAccess" })   //it's a field injection
    @Inject IssueActions issueActions;

    @SuppressWarnings("WeakerAccess") //it's a field injection
    @Inject AnalyticsTracker analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so a recreated activity reuses this instance and keeps its injected fields.
        setRetainInstance(true);
        ComponentInjector.inject(this);
    }

    protected void showLongToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    protected void showHomeMessage(String fragmentTitle) {
        FragmentActivity activity = getActivity();
        if(activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity)activity).setNavigationPath(fragmentTitle);
        }
    }
}
