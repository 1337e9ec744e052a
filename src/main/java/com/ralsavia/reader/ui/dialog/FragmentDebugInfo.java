/*
 * Extends AppCenterError so that a dialog's fragment state can travel with an error report.
 * getProperties builds a new map on each call, so the values reflect the moment of reporting.
 */
package com.ralsavia.reader.ui.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitcore.utils.AppCenterError;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.List;

/**
 * Reports the state of a dialog fragment (added, hidden, sibling fragments) as string properties.
 */
public final class FragmentDebugInfo extends AppCenterError {

    private final BaseAlertDialog fragment;

    public FragmentDebugInfo(BaseAlertDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public HashMap<String, String> getProperties() {
        // Each lookup is null-guarded. A null dialog, or one with no fragment manager, yields null
        // values instead of throwing; e.g. a null fragment maps all three keys to null.
        FragmentManager fragmentManager = fragment != null ? fragment.getFragmentManager() : null;
        List<Fragment> fragments = fragmentManager != null ? fragmentManager.getFragments() : null;
        // hashMapOf with TuplesKt.to is the Kotlin standard library's map builder, called from
        // Java.
        HashMap<String, String> fragmentInfo = MapsKt.hashMapOf(
                TuplesKt.to("isAdded", fragment != null ? String.valueOf(fragment.isAdded()) : null),
                TuplesKt.to("isHidden", fragment != null ? String.valueOf(fragment.isHidden()) : null),
                TuplesKt.to("fragments", fragments != null ? fragments.toString() : null)
        );

        return fragmentInfo;
    }
}
