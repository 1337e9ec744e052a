/*
 * Shows a dialog that hosts one child SSO screen in a full-size frame created in code.
 * SSOFragmentFactory picks that screen and its tag from the account presenter. The dialog
 * registers with the presenter between onStart and onStop. Each callback re-runs showContent,
 * which swaps the child only when the tag has changed.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitcore.domain.DataCallback;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.analytics.AnalyticsTracker;

/**
 * Dialog hosting the SSO screens: the login form when no user is logged in, the profile otherwise.
 * The hosted screen is swapped when the account changes.
 */
public class SSOFragment extends DialogFragment implements DataCallback {

    /**
     * These four fields are read only after the ComponentInjector.inject call in onCreate, which
     * is the only place in this class that can fill them.
     */
    LayoutMetrics layoutMetrics;
    AppAccountChecker ssoPresenter;
    LoginPresenter authPresenter;
    AnalyticsTracker analytics;

    /**
     * This id is set in onCreateView. showContent targets it, so showContent must not run before
     * the view exists.
     */
    private int containerId;

    public static SSOFragment newInstance() {
        return new SSOFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentInjector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // A generated id gives the child transactions a frame whose id is unique within this view
        // hierarchy.
        containerId = View.generateViewId();
        root.setId(containerId);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in this order here, and onStop undoes it in reverse, so the
        // presenter reaches this fragment only while it is started.
        ssoPresenter.setSsoFragment(this);
        ssoPresenter.startListening(this);
    }

    @Override
    public void onStop() {
        ssoPresenter.stopListening();
        ssoPresenter.setSsoFragment(null);
        super.onStop();
    }

    private void showContent() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // The tag follows the presenter's current state. If a child with that tag is already
        // attached, the screen is left as it is, so repeated callbacks do not rebuild it. A new
        // tag means the state changed, and replace swaps the child.
        String tag = SSOFragmentFactory.fragmentTag(ssoPresenter);
        if (fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        SSOBaseFragment fragment = SSOFragmentFactory.createFragment(ssoPresenter, authPresenter);
        // commitAllowingStateLoss does not throw when a callback arrives after the state has been
        // saved. A swap made then may be lost on restore.
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * The account check has finished.
     */
    @Override
    public void onSuccess() {
        // Callbacks can arrive after the view is destroyed or the fragment is detached, when the
        // container no longer exists. They are ignored in that case.
        if (isAdded() && getView() != null) {
            showContent();
        }
    }

    /**
     * The logged account has changed.
     */
    @Override
    public void onFailure() {
        if (isAdded() && getView() != null) {
            showContent();
        }
    }
}
