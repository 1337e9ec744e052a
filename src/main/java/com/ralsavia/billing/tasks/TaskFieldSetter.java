/*
 * Static setters that write the api and executor fields of a QueryPurchasesRunnable from outside
 * its class; they work because those fields are package-private and both classes share this
 * package.
 */
package com.ralsavia.billing.tasks;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public final class TaskFieldSetter {
    @SuppressWarnings("all")
    public static void setApi(QueryPurchasesRunnable instance, RalsaviaApi api) { instance.api = api; }

    @SuppressWarnings("all")
    public static void setExecutor(QueryPurchasesRunnable instance, TaskExecutor executor) { instance.executor = executor; }

}
