/*
 * Sends a transaction registration to the backend without blocking the caller. register wraps the
 * API, the data and the callback in a RegistrationRunnable and hands it to the TaskExecutor, then
 * returns at once. Which thread later invokes the callback is decided by that runnable and the
 * executor, not here.
 */
package com.ralsavia.billing.inapp;

import com.ralsavia.billing.registration.RegistrationCallback;
import com.ralsavia.billing.registration.RegistrationRunnable;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;

public final class RegistrationDispatcher {

    private final RalsaviaApi api;
    private final TaskExecutor executor;

    public RegistrationDispatcher(RalsaviaApi mSpRalsaviaApi, TaskExecutor mThreadExecutor) {
        this.api = mSpRalsaviaApi;
        this.executor = mThreadExecutor;
    }

    public final void register(TransactionRegistrationRequestData registrationData, RegistrationCallback registrationCallback) {
        this.dispatchRegistration(registrationData, registrationCallback);
    }

    private final void dispatchRegistration(TransactionRegistrationRequestData data, RegistrationCallback callback) {
        RegistrationRunnable registrationTask = new RegistrationRunnable(api, data, callback);
        executor.execute((Runnable) registrationTask);
    }

}
