/*
 * Fetches billing information and then a modal from the API on the executor, and delivers both to
 * the callback on the runner. Setting the callback is what starts the work: setCallback stores it
 * and schedules this object, while execute does nothing. Results are kept in fields and read when
 * the queued notification runs.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.Modal;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import java.io.IOException;

public class SubscriptionInteractorImpl implements SubscriptionInteractor {

	private SubscriptionInteractor.Callback callback;
	private final RalsaviaApi api;
    private final TaskExecutor executor;
	private final TaskRunner runner;

	private BillingInfo subscriptionStatus;
    private Modal purchaseInfo;


	public SubscriptionInteractorImpl(RalsaviaApi api, TaskExecutor executor, TaskRunner runner) {
		this.api = api;
        this.executor = executor;
		this.runner = runner;
	}

	@Override
    public void setCallback(SubscriptionInteractor.Callback callback) {
        this.callback = callback;
        this.executor.execute(this);
    }

    @Override
	public void execute() {}

    @Override
	public void run() {
		BillingInfo subInfo;
		try {
			subInfo = api.loadResponse();
            subscriptionStatus = subInfo;
            // The two calls run in order. If fetchModal fails, the billing info already stored
            // stays in its field, but only the error is reported.
            purchaseInfo = api.fetchModal();
            postResult();
		} catch (IOException | ApiException e) {
			final Exception exception = e;
			// Wraps the exception so the callback sees only its message.
			ErrorMessageSource errorSource = new ErrorMessageSource() {
				@Override
				public String getMessage() {
					return exception.getMessage();
				}
			};
			postError(errorSource);
		}
	}

	private void postResult() {
		this.runner.enqueue(new Runnable() {
			@Override
			public void run() {
				notifySuccess();
			}
		});
	}

	private void notifySuccess() {
        this.callback.onSuccess(subscriptionStatus, purchaseInfo);
	}

	private void postError(final ErrorMessageSource errorSource) {
		runner.enqueue(new Runnable() {
			@Override
			public void run() {
				notifyError(errorSource);
			}
		});
	}

	private void notifyError(ErrorMessageSource error) {
		this.callback.onError(error);
	}
}
