/*
 * Forwards publication events from an IssueRepository to a Callback. setCallback stores the
 * callback and hands this object to the TaskExecutor, whose run registers the listener with the
 * repository. Each repository event goes to a matching dispatch method, which queues the matching
 * notify method on the TaskRunner; that method then invokes the stored callback.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

public class IssueRefreshInteractor implements IssueRefreshCallbackRegistry {

	private IssueRepository useCase;
	private Callback callback;
	private final TaskRunner executor;
	private final TaskExecutor repository;
	private IssueRepository.IssueCallback listener = new IssueRepository.IssueCallback() {

		@Override
		public void onPublicationsLoaded(PublicationList issues) {
			dispatchSuccess(issues);
		}

		@Override
		public void onPublicationsUpdated(PublicationList issues) {
			dispatchRefresh(issues);
		}

		@Override
		public void onError(ErrorMessageSource message) {
			dispatchError(message);
		}
	};

    public IssueRefreshInteractor(
            IssueRepository repo,
            TaskExecutor taskExecutor,
			TaskRunner multiCastExecutor
    ) {
        useCase = repo;
        repository = taskExecutor;
		executor = multiCastExecutor;
	}
	
	@Override
	public void setCallback(Callback callback) {
        if (null == callback) {
	          throw new IllegalArgumentException("Interactor callback cannot be null!!!");
	     }
		this.callback = callback;
		// The callback is stored before scheduling, so it is in place before the listener is
		// registered. Each call schedules another run, which registers the same listener object
		// again.
		repository.execute(this);
	}
	
	@Override
	  public void run() {
		execute();
	  }
	 
	private void execute() {
		useCase.addListener(listener);
	}
	
	private void dispatchSuccess(PublicationList issues) {
		// Every repository event goes through the TaskRunner queue first, so the callback runs
		// from that runner and not directly inside the repository's call.
		executor.enqueue(() -> notifySuccess(issues));
	}

	private void notifySuccess(final PublicationList issues) {
		callback.onSuccess(issues);
	}
	
	private void dispatchRefresh(PublicationList issues) {
		executor.enqueue(() -> notifyRefresh(issues));
	}

	private void notifyRefresh(final PublicationList issues) {
		callback.onRefresh(issues);
	}
	
	private void dispatchError(ErrorMessageSource message) {
		executor.enqueue(() -> notifyError(message));
	}

	private void notifyError(ErrorMessageSource pMessage) {
		callback.onError(pMessage);
	}

}
