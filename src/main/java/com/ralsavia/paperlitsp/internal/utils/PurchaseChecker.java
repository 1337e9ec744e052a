/*
 * Checks whether the purchase of one issue went through, then opens the issue. The constructor
 * injects dependencies and binds to the billing service. startPurchaseCheck() runs a
 * ConsumeTransactionTask with this object as its callback, or, if the service has not connected
 * yet, marks the check pending so onServiceConnected starts it. onResult() opens the issue when a
 * returned transaction lists the issue's variant id, and otherwise posts an error toast.
 */
package com.ralsavia.paperlitsp.internal.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionResult;
import com.ralsavia.billing.tasks.ConsumeTransactionTask;
import com.ralsavia.billing.tasks.TransactionResultCallback;
import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;

public class PurchaseChecker implements TransactionResultCallback {
    /**
     * These fields are package-private so PurchaseCheckerInjector can assign them; ralsaviaApi is
     * needed by startPurchaseCheck, and the other two by onResult.
     */
    RalsaviaApiClient ralsaviaApi;
    TaskRunner mainThreadRunner;
    IssueActions issueNavigator;

    private FragmentActivity activity;
    private IssueModel issue;

    private ServiceConnection serviceConnection;
    private BillingSPService billingService;
    /**
     * True while a requested check waits for the service connection; it is cleared at the start of
     * each check attempt.
     */
    private boolean checkPending;

    public PurchaseChecker(FragmentActivity activity,
                           IssueModel issue) {
        this.activity = activity;
        this.issue = issue;
        init();
    }

    private void init() {
        ComponentInjector.inject(this);
        bindBillingService(activity);
    }

    private void bindBillingService(Context context) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BillingBinder binder = (BillingBinder) service;
                billingService = binder.getService();
                if (checkPending) {
                    startPurchaseCheck();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }
        };
        BillingSPService.bind(context, serviceConnection);
    }

    public void startPurchaseCheck() {
        // Clearing the flag first means a check started from onServiceConnected does not run again
        // on a later connection unless it is requested again.
        checkPending = false;
        if (billingService != null) {
            new ConsumeTransactionTask(this, ralsaviaApi, billingService, issue).execute();
        } else {
            markPending();
        }
    }

    private void markPending() {
        checkPending = true;
    }

    @Override
    public void onResult(TransactionResult result) {
        boolean isSuccessful;
        PurchasedTransaction matchingTransaction = null;
        // A failed result and a successful one without a match both end in the error toast; on a
        // match the issue opens at 0 with the matching transaction's tag ids.
        if (result.isSuccessful()) {
            PurchasedTransactionList transactionList = result.getTransactionList();
            matchingTransaction = findMatchingTransaction(issue.getVariantId(), transactionList);
            isSuccessful = matchingTransaction != null;
        } else {
            isSuccessful = false;
        }
        if (isSuccessful) {
            issueNavigator.openIssueRange(activity, issue, 0, matchingTransaction.getTagIds());
        } else {
            postErrorToast();
        }
    }

    private void postErrorToast() {
        // The toast is shown through mainThreadRunner rather than directly inside this callback.
        mainThreadRunner.enqueue(this::showErrorToast);
    }

    private void showErrorToast() {
        Toast.makeText(activity,
                activity.getString(R.string.sp_something_wrong), Toast.LENGTH_LONG).show();
    }

    private PurchasedTransaction findMatchingTransaction(String issueVariantId,
                                                         PurchasedTransactionList transactionList) {
        // Returns the first transaction whose issue list contains the variant id, or null when
        // none does, which includes an empty list.
        for (PurchasedTransaction transaction : transactionList.getTransactions()) {
            if (transaction.getIssues().contains(issueVariantId)) {
                return transaction;
            }
        }
        return null;
    }
}
