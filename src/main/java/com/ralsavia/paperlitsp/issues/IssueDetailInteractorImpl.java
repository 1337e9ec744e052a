/*
 * Fetches one issue's purchase details away from the caller and reports the outcome through a
 * DetailCallback. fetch stores the ids and callback in fields and hands this object to the
 * TaskExecutor, which later calls run. run queries the API and sends either the PurchaseList or
 * the exception message through the TaskRunner queue, so the callback is invoked wherever that
 * runner drains its tasks.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.domain.PurchaseList;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import java.io.IOException;

public class IssueDetailInteractorImpl implements IssueDetailInteractor {

	private final TaskRunner executor;
	private final TaskExecutor repository;
	private final RalsaviaApi ralsaviaApi;
	private String issueId;
	private String publicationId;
	private DetailCallback callback;

    public IssueDetailInteractorImpl(TaskExecutor repository, TaskRunner executor, RalsaviaApi api) {
		this.repository = repository;
		this.executor = executor;
		this.ralsaviaApi = api;
	}

	@Override
	public void fetch(String publicationId, String issueId, DetailCallback callback) {
		// These fields are set before execute because run reads them later; a second fetch before
		// run starts replaces them.
		this.callback = callback;
		this.publicationId = publicationId;
		this.issueId = issueId;
		repository.execute(this);
	}

	@Override
	public void run() {
		try {
			postDetail(ralsaviaApi.searchIssues(publicationId, issueId));
		} catch (IOException | ApiException e) {
			// The anonymous source keeps the caught exception and reads its message only when
			// getMessage is called.
			postError(new ErrorMessageSource() {
				@Override
				public String getMessage() {
					return e.getMessage();
				}
			});
		}
	}
	private void deliverDetail(PurchaseList details) {
		callback.onSuccess(details);
	}

	void postDetail(final PurchaseList details) {
		executor.enqueue(() -> deliverDetail(details));
	}
	
	private void deliverError(ErrorMessageSource message) {
		callback.onError(message);
	}

	void postError(final ErrorMessageSource message) {
		executor.enqueue(() -> deliverError(message));
	}
	
}
