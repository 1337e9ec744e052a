/*
 * Runs a page search off the main thread and hands the outcome back through the main-thread
 * runner. loadDetail stores the callback, page index and locale in fields and schedules this
 * object, and run calls the API. Either the results or an error source are then enqueued, so the
 * callback fires on the runner rather than on the worker.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import java.io.IOException;

public class DetailInteractorImpl implements DetailInteractor {

	private final TaskExecutor executor;
	private final RalsaviaApi api;

	private int pageIndex;
	private DetailInteractor.Callback callback;
	private String locale;
	private final TaskRunner mainThreadRunner;

	public DetailInteractorImpl(TaskExecutor executor, TaskRunner mainThreadRunner, RalsaviaApi api) {
		this.executor = executor;
		this.mainThreadRunner = mainThreadRunner;
		this.api = api;
	}

	@Override
	public void loadDetail(DetailInteractor.Callback callback, int pageIndex, String locale) {
		this.callback = callback;
		this.pageIndex = pageIndex;
		this.locale = locale;
		this.executor.execute(this);

	}

	@Override
	public void run() {
		try {
			SearchResults results = this.api.searchPages(pageIndex, locale);

			// notify on the main thread
			this.deliverDetail(results);

		} catch (IOException | ApiException e) {
			// notify on the main thread
			final Exception exception = e;
			// The exception is wrapped so the callback sees only its message, which is read when
			// getMessage is called.
			this.deliverError(new ErrorMessageSource() {
				@Override
				public String getMessage() {
					return exception.getMessage();
				}
			});
		}
	}

	void deliverDetail(final SearchResults results) {
		this.mainThreadRunner.enqueue(new Runnable() {
			@Override
			public void run() {
				// callback is read when the queued task runs, so a later loadDetail call can
				// change which callback receives this result.
				callback.onSuccess(results);
			}
		});
	}

	void deliverError(final ErrorMessageSource errorSource) {
		this.mainThreadRunner.enqueue(new Runnable() {
			@Override
			public void run() {
				callback.onError(errorSource);
			}
		});
	}

}
