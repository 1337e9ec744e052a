/*
 * Base fragment for the single sign-on screens that relays activity results to a LoginPresenter.
 * onAttach takes the host activity as an ActivityResultSource, onActivityCreated registers this
 * fragment as a listener and then calls the loadProfile hook, and onDestroy unregisters it. Each
 * result arriving in onActivityResult goes straight to the presenter, so setDependencies must have
 * run before any result is delivered.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;
import com.ralsavia.reader.ActivityResultListener;
import com.ralsavia.reader.ActivityResultSource;

public abstract class SSOBaseFragment extends Fragment implements ActivityResultListener {

    protected AppAccountChecker sessionState;
    protected LoginPresenter resultHandler;

    private ActivityResultSource resultForwarder;

    public SSOBaseFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host activity that does not implement ActivityResultSource fails here, when the
        // fragment attaches, rather than later when results are forwarded.
        try {
            resultForwarder = (ActivityResultSource) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ForwardActivityResult.");
        }
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        resultForwarder.addResultListener(this);

        loadProfile();
    }

    @Override
    public void onDestroy() {
        // Guards against a forwarder that was never assigned, so unregistering is skipped in that
        // case.
        if (this.resultForwarder != null) {
            resultForwarder.removeResultListener(this);
        }
        resultForwarder = null;

        super.onDestroy();
    }

    protected void setDependencies(AppAccountChecker sessionState, LoginPresenter resultHandler) {
        this.sessionState = sessionState;
        this.resultHandler = resultHandler;
    }

    @Override
    public Context getContext() {
        FragmentActivity activity = getActivity();
        // Gives the application context instead of the activity, and null once the fragment has no
        // activity.
        return activity == null ? null : activity.getApplicationContext();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        resultHandler.onActivityResult(requestCode, responseCode, data);
    }

    protected void loadProfile() {
        // empty, overridden by sub-classes
    }

}
