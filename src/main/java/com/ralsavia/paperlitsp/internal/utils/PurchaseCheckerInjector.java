/*
 * Static setters that store the issue navigator, main-thread runner and API client into a
 * PurchaseChecker's package-private fields, one per method. Each call overwrites any earlier
 * value, and a field left null fails once startPurchaseCheck or onResult uses it.
 */
package com.ralsavia.paperlitsp.internal.utils;

import com.ralsavia.paperlitcore.api.RalsaviaApiClient;
import com.ralsavia.paperlitsp.internal.utils.PurchaseChecker;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.navigation.IssueActions;

public final class PurchaseCheckerInjector {
    public static void setIssueNavigator(PurchaseChecker instance, IssueActions issueNavigator) {
        instance.issueNavigator = issueNavigator;
    }

    public static void setMainThreadRunner(PurchaseChecker instance, TaskRunner mainThreadRunner) {
        instance.mainThreadRunner = mainThreadRunner;
    }

    public static void setRalsaviaApi(PurchaseChecker instance, RalsaviaApiClient ralsaviaApi) {
        instance.ralsaviaApi = ralsaviaApi;
    }
}
