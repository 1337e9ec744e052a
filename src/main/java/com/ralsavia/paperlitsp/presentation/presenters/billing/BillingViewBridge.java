/*
 * Adapts billing purchase callbacks to a LoginPresenter: progress stages and values go to
 * updateProgress, success starts downloadIssue, and an error string goes to reportResult flagged
 * true. With a null presenter every callback returns without effect.
 */
package com.ralsavia.paperlitsp.presentation.presenters.billing;

import com.ralsavia.billing.services.PurchaseCallback;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;

/**
 * Bridge class to connect the PurchaseCallback of the billing commands with the LoginPresenter.
 */

public class BillingViewBridge implements PurchaseCallback {

    private final LoginPresenter view;

    public BillingViewBridge(LoginPresenter view) {
        this.view = view;
    }

    @Override
    public void onProgress(int stage, int value) {
        if (view == null) {
            return;
        }
        view.updateProgress(stage, value);
    }

    @Override
    public void onSuccess() {
        if (view == null) {
            return;
        }
        view.downloadIssue();
    }

    @Override
    public void onError(String error) {
        if (view == null) {
            return;
        }
        view.reportResult(error, true);
    }
}
