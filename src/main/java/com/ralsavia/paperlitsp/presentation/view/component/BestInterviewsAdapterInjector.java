/*
 * Static setters that each write one dependency straight into a field of the given
 * BestInterviewsAdapter, overwriting any earlier value with no null check.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.issues.ProductListInteractor;
import com.ralsavia.paperlitsp.issues.PurchaseUpdateReceiver;
import com.ralsavia.reader.navigation.IssueActions;

/**
 * The methods do not depend on each other, so they can run in any order, and calling one again
 * simply replaces that dependency on the target.
 */
public final class BestInterviewsAdapterInjector {
    public static void injectConfiguration(BestInterviewsAdapter target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void injectNavigator(BestInterviewsAdapter target, IssueActions navigator) {
        target.navigator = navigator;
    }

    public static void injectGetSubscriptionListUseCase(BestInterviewsAdapter target, ProductListInteractor useCase) {
        target.getSubscriptionListUseCase = useCase;
    }

    public static void injectPurchasedTransactions(BestInterviewsAdapter target, TransactionCache transactions) {
        target.purchasedTransactions = transactions;
    }

    public static void injectFirebaseBillingReceiver(BestInterviewsAdapter target, PurchaseUpdateReceiver receiver) {
        target.firebaseBillingReceiver = receiver;
    }
}
