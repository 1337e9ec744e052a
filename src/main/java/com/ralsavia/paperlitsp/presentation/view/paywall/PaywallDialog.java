/*
 * Declares what a paywall dialog offers: it holds collapsible section views, can show, hide or
 * dismiss itself, and exposes its model, product id, activity and context.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;

import java.util.ArrayList;

public interface PaywallDialog {
    ArrayList<CollapsibleSectionView> getViews();

    void addView(CollapsibleSectionView view);

    void show();

    void hide();

    void dismiss();

    void dismissAllowingStateLoss();

    PaywallModel getModel();

    int getProductId();

    FragmentActivity getActivity();

    Context getContext();
}
