/*
 * Loads a publication's issue list through an IssueRepository and passes each result to a Callback
 * through the TaskRunner queue. load stores the publication id and callback, then schedules this
 * object; run hands that id and the shared listener to the current ProgressListener state. The
 * state starts as idleState and becomes loadingState once a loaded or updated list is accepted;
 * reset switches it back and forgets the stored list. Each incoming list is compared with the
 * stored one by timestamp and by the publication id of its first issue, which decides whether it
 * is delivered or the callback is asked to reload.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.util.logging.Assertions;

import java.util.List;

public class IssueListInteractorImpl implements IssueListInteractor {

	private String publicationId;
	private String issueId;
	private Callback callback;
	private final TaskRunner executor;
	private final TaskExecutor readerRepository;
	private IssueRepository ralsaviaCore;
	private IssueList currentPublication;
	private IssueRepository.IssueListCallback listener = new IssueRepository.IssueListCallback() {

		@Override
		public void onIssuesLoaded(
				final String currentEditionId,
				final IssueList issuesList,
				List<PPArchivedIssue> archivedIssues) {
			Assertions.assertNotNull(executor);
			if (isNewPublication(issuesList)) {
				notifyRefreshRequired();
			} else {
				// Only a loaded list becomes the reference for later timestamp checks; updates
				// reach the callback without replacing it.
				currentPublication = issuesList;
				if ( executor == null ) { return; }
				executor.enqueue(() -> notifyLoaded(currentEditionId, issuesList, archivedIssues));
				// Stores the list's next page value and moves to loadingState, so the next run
				// goes through loadingState instead of idleState.
				setIssueId(issuesList.getNextPage());
			}
		}

		private void notifyLoaded(String currentEditionId, IssueList issuesList, List archivedIssues) {
			if ( callback == null ) { return; }
			callback.onIssuesLoaded(currentEditionId, issuesList, archivedIssues);
			// Cleared after delivery, so a callback given to load hears onIssuesLoaded at most
			// once; later events find it null and are dropped until load or setCallback supplies
			// another.
			callback = null;
		}

		@Override
		public void onIssuesUpdated(
				final String currentEditionId,
				final IssueList issuesList,
				final List<PPArchivedIssue> archivedIssues) {
			Assertions.assertNotNull(executor);
			if ( executor == null ) { return; }

			if (isNewPublication(issuesList)) {
				notifyRefreshRequired();
				// Besides the reload request, the callback is also told onStarted through
				// notifyReset.
				executor.enqueue(() -> notifyReset());
			} else {
				executor.enqueue(() -> notifyUpdated(currentEditionId, issuesList, archivedIssues));
				setIssueId(issuesList.getNextPage());
			}
		}

		private void notifyUpdated(String currentEditionId, IssueList issuesList, List archivedIssues) {
			Assertions.assertNotNull(callback);
			if ( callback == null ) { return; }
			callback.onIssuesUpdated(currentEditionId, issuesList, archivedIssues);
		}

		@Override
		public void onError(final ErrorMessageSource e) {
			Assertions.assertNotNull(executor);
			if ( executor == null ) { return; }
			executor.enqueue(() -> notifyError(e));
		}

		private void notifyError(ErrorMessageSource e) {
			Assertions.assertNotNull(callback);
			if ( callback == null ) { return; }

			callback.onError(e);
		}

		private void notifyReset() {
			Assertions.assertNotNull(callback);
			if ( callback == null ) { return; }
			callback.onStarted();
		}

		@Override
		public void onStarted() {
			Assertions.assertNotNull(executor);
			if ( executor == null ) { return; }
			executor.enqueue(() -> notifyStarted());
		}

		private void notifyStarted() {
			Assertions.assertNotNull(callback);
			if ( callback == null ) { return; }
			callback.onStarted();
		}
	};

	// A different list for the same edition requires a reload.
	private boolean isNewPublication(IssueList issuesList) {
		// Example: the stored list has timestamp "a" and its first issue is in publication "p"; an
		// incoming list with timestamp "b" whose first issue is also in "p" counts as new. With
		// nothing stored, getTimestamp is null, so the lists differ but isSameEdition is false and
		// the list is not new.
		boolean isDifferent = !issuesList.getTimestamp().equals(getTimestamp());
		return isDifferent && isSameEdition(issuesList);
	}


	private ProgressListener loadingState, idleState, currentState;
	private IssueSyncTask issueLoader;

	IssueListInteractorImpl(RalsaviaApi ralsaviaApi, IssueRepository ralsaviaCore, TaskExecutor readerRepository, TaskRunner executor) {
		this.ralsaviaCore = ralsaviaCore;
		this.readerRepository = readerRepository;
		this.executor = executor;
		idleState = new ArchivedIssuesDelegate(ralsaviaCore);
		currentState = idleState;
		loadingState = new ArchivedIssuesCallback(this, ralsaviaCore);
		issueLoader = new IssueSyncTask(this, ralsaviaApi, readerRepository);
	}

	@Override
	public void reset() {
		// With no stored list, no incoming list counts as new, because isSameEdition needs a
		// stored list.
		this.currentState = idleState;
		this.currentPublication = null;
	}

	@Override
	public void load(String publicationId, Callback callback) {
		if (callback == null || StringUtils.isEmpty(publicationId)) {
			throw new IllegalArgumentException("Interactor getIssueListUseCaseCallback cannot be null. PublicationId cannot be empty");
		}
		this.publicationId = publicationId;
		this.callback = callback;
		readerRepository.execute(this);
	}

	@Override
	public void run() {
		// Both states receive the same listener, so whichever one is current feeds its results
		// back through this object.
		currentState.onProgress(publicationId, listener);
	}

	@Override
	public void cancel() {
		ralsaviaCore.cancelDownloads();
	}

	@Override
	public String getRequestedPublicationId() {
		return publicationId;
	}

	private void setIssueId(String issueId) {
		this.issueId  = issueId;
		currentState = loadingState;
	}

	/**
	 * Returns the next page value from the last accepted list, or null before any list has been
	 * accepted.
	 */
	public String getLoadedIssueId() {
		return issueId;
	}

	@Override
	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	public void startSync() {
		// Scheduling is left to IssueSyncTask, which the constructor built with this object, the
		// API and the reader executor.
		issueLoader.schedule();
	}

	@Override
	public void notifyRefreshRequired() {
		// The reload goes through the TaskRunner; if no callback is set when it runs, it is
		// dropped.
		executor.enqueue(() -> notifyReload());
	}

	private void notifyReload() {
		if ( callback != null ) {
			callback.onReload();
		}
	}

	@Override
	public String getTimestamp() {
		return currentPublication != null ? currentPublication.getTimestamp() : null;
	}

	private boolean isSameEdition(IssueList issuesList) {
		return currentPublication !=null && issuesList.getIssue(0).getPublicationId().equals(currentPublication.getIssue(0).getPublicationId());
	}
}
