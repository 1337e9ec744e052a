/*
 * Base for home sections that reloads its content through the abstract loadContent on every resume
 * and tracks whether it is attached. It offers helpers that replace, remove or look up child
 * fragments through the child FragmentManager, and it passes navigation to the host activity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

public abstract class SectionFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; findChildFragment reads it so the child manager is
     * never queried while detached.
     */
    private boolean attached;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so subclasses reload each time the section
        // becomes visible again.
        loadContent();
    }

    public abstract void loadContent();

    protected final void navigateTo(String identifier) {
        // The host must be a PPNativeHomeActivity or this cast throws; a null activity (detached)
        // just skips navigation.
        PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
        if (activity != null) {
            activity.setNavigationPath(identifier);
        }
    }

    protected final Integer replaceChildFragment(int container, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = this.getChildFragmentManager().beginTransaction();
        Integer fragmentTransactionId = null;
        if (fragmentTransaction != null) {
            fragmentTransaction.replace(container, fragment, tag);
            // The commit identifier is handed back to the caller; null is returned only when no
            // transaction was begun.
            fragmentTransactionId = fragmentTransaction.commit();
        }
        return fragmentTransactionId;
    }

    protected final void removeChildFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager != null ? fragmentManager.beginTransaction() : null;
        if (fragmentTransaction != null) {
            fragmentTransaction.remove(fragment);
        }
        if (fragmentTransaction != null) {
            fragmentTransaction.commit();
        }
    }

    protected final Fragment findChildFragment(String tag) {
        return attached ? getChildFragmentManager().findFragmentByTag(tag) : null;
    }
}
