/*
 * Loads subscription products from the repository on the executor and relays the outcome to a
 * Callback through the runner. loadProducts stores the callback and context, then schedules this
 * object. run asks the repository to fetch, passing an inner listener that forwards products or
 * errors to the deliver methods. Those methods enqueue notifications on the runner, and each
 * notification checks the callback for null before calling it.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.Context;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.callbacks.VariantsCallback;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import java.util.ArrayList;
import java.util.List;

public class ProductListInteractorImpl implements ProductListInteractor {

	private final TaskExecutor executor;
	private final TaskRunner runner;
	private IssueRepository repository;
	private Callback callback;
	private Context context;


	/**
	 * Listener handed to the repository. It does no work itself and only enqueues the notification
	 * on the runner, so the callback is always invoked from the runner regardless of which thread
	 * the repository answers on.
	 */
	private VariantsCallback listener = new VariantsCallback() {
		@Override
		public void onProductsLoaded(ArrayList<Product> products) {
			deliverProducts(products);
		}

		@Override
		public void onError(ErrorMessageSource errorBundle) {
			deliverError(errorBundle);
		}
	};


	public ProductListInteractorImpl(TaskExecutor executor, TaskRunner runner,
	                          IssueRepository repository) {
		this.executor = executor;
		this.runner = runner;
		this.repository = repository;
	}

	@Override
	public void loadProducts(Callback callback, Context context) {
		this.callback = callback;
		this.context = context;
		this.executor.execute(this);
	}

	@Override
	public void run() {
		this.repository.fetchSubscriptions(listener);
	}

	private void deliverProducts(final List<Product> products) {
		this.runner.enqueue(new Runnable() {
			@Override
			public void run() {
				notifyProducts(products);
			}
		});
	}

	private void notifyProducts(List products) {
		// A null callback is allowed; the result is then dropped.
		if (callback != null) {
			callback.onSuccess(products);
		}
	}

	private void deliverError(final ErrorMessageSource errorBundle) {
		this.runner.enqueue(new Runnable() {
			@Override
			public void run() {
				notifyError(errorBundle);
			}
		});
	}

	private void notifyError(ErrorMessageSource errorBundle) {
		if (callback != null) {
			callback.onError(errorBundle);
		}
	}
}
