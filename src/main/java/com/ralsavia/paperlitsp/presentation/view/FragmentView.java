/*
 * View contract for fragment screens: access to the host activity plus showing or hiding the
 * fragment content.
 */
package com.ralsavia.paperlitsp.presentation.view;

import androidx.fragment.app.FragmentActivity;

public interface FragmentView extends BaseView {

    FragmentActivity getActivity();

    void showFragmentContent();

    void hideFragmentContent();
}
