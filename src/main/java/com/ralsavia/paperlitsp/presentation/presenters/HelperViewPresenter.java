/*
 * Binds a TransactionRedeemer to a container view: onAttach starts the redeemer with this
 * presenter as its callback, showMessage hides the keyboard, shows loading and passes the string
 * to redeem, and the success or failure callbacks hide loading again, with success also calling
 * getViews. attachView and onAttach come before showMessage, since setupView uses both the view
 * and the context; onDetach stops the redeemer and clears all three references.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.ContainerView;
import com.ralsavia.paperlitsp.presentation.view.TransactionRedeemer;
import com.ralsavia.reader.util.RalsaviaUtilities;

public class HelperViewPresenter implements PresenterLifecycle, TransactionRedeemer.RedeemCallback {

    private Context context;
    private ContainerView view;

    TransactionRedeemer helperView;

    public HelperViewPresenter(TransactionRedeemer helperView) {
        this.helperView = helperView;
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        helperView.start(context, this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {
        if (helperView != null) {
            helperView.stop();
            helperView = null;
        }
        context = null;
        view = null;
    }

    public void attachView(ContainerView containerView) {
        this.view = containerView;
    }

    public void showMessage(String message) {
        setupView();
        helperView.redeem(message);
    }

    private void setupView() {
        RalsaviaUtilities.hideKeyboard(context, (ViewGroup) view.getView());
        view.showLoading();
    }

    @Override
    public void onRedeemSuccess() {
        view.hideLoading();
        view.getViews();
    }

    @Override
    public void onRedeemFailure() {
        view.hideLoading();
    }
}
