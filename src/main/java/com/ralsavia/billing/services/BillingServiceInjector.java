/*
 * Assigns each package-private dependency field of BillingSPService from outside the service,
 * without an injection framework. onCreate and the restore paths read these fields, so they must
 * be set before the service is created or used.
 */
package com.ralsavia.billing.services;

import androidx.annotation.NonNull;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public final class BillingServiceInjector {

    public static void setTransactionCache(BillingSPService service, TransactionCache transactionCache) {
        service.transactionCache = transactionCache;
    }

    /**
     * The errorReporter argument becomes the service's analyticsTracker, which
     * logTransactionFailure and restoreFromResult report to.
     */
    public static void setAnalyticsTracker(@NonNull BillingSPService service,
                                        @NonNull AnalyticsTracker errorReporter) {
        service.analyticsTracker = errorReporter;
    }

    public static void setTaskExecutor(@NonNull BillingSPService service,
                                       @NonNull TaskExecutor taskExecutor) {
        service.taskExecutor = taskExecutor;
    }

    public static void setConfiguration(@NonNull BillingSPService service,
                                        @NonNull AppConfiguration configuration) {
        service.configuration = configuration;
    }

    public static void setRalsaviaApi(@NonNull BillingSPService service,
                                     @NonNull RalsaviaApi ralsaviaApi) {
        service.ralsaviaApi = ralsaviaApi;
    }
}
