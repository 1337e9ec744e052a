/*
 * Loads a publication's archived issues, then downloads an issue, and reports both outcomes to a
 * caller's callback. load checks its arguments, stores them and the callback in fields, and hands
 * this object to the TaskExecutor. run() fetches archived issues from the PublicationRepository,
 * and on success loadIssue configures and starts the IssueTask download. Results are delivered by
 * enqueuing a task on the TaskRunner, which then invokes the stored callback.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.CacheCallback;

import java.util.List;

public class ArchivedIssuesInteractorImpl implements ArchivedIssuesInteractor {

	private final TaskRunner executor;
	private final TaskExecutor readerRepository;
	/**
	 * Each load call replaces callback, publicationId and issueId, and later steps read these
	 * fields, so results go to the callback of the most recent load.
	 */
	private ArchivedIssuesInteractor.Callback callback;
	private String publicationId;
	private PublicationRepository archivedIssuesSource;
	private IssueTask issueListInteractor;
	private IssueRepository dataSource;
    private String issueId;

    public ArchivedIssuesInteractorImpl(
            IssueRepository dataSource,
            TaskExecutor readerRepository,
            TaskRunner executor,
            IssueTask issueListInteractor,
            PublicationRepository archivedIssuesSource) {
    	this.dataSource = dataSource;
        this.readerRepository = readerRepository;
        this.executor = executor;
        this.issueListInteractor = issueListInteractor;
        this.archivedIssuesSource = archivedIssuesSource;
    }

	public void load(String publicationId, String issueId, ArchivedIssuesInteractor.Callback callback) {
		// issueId is not checked and may be null or empty; a null callback or empty publicationId
		// throws before any field changes.
		if (callback == null || StringUtils.isEmpty(publicationId)) {
			throw new IllegalArgumentException("Interactor callback cannot be null. PublicationId cannot be empty");
		}

		this.publicationId = publicationId;
		this.issueId = issueId;
        this.callback = callback;
		readerRepository.execute(this);
	}

	@Override
	public void run() {
		archivedIssuesSource.fetchArchivedIssues(publicationId, issueId, new IssueRepository.ArchivedIssueListener() {
			@Override
			public void onArchivedIssues(String issueId, IssueList issues, List<PPArchivedIssue> archivedIssues) {
				loadIssue(issueId, issues, archivedIssues);
			}

			@Override
			public void onError(ErrorMessageSource e) {
				postError();
			}
		});
	}

	private void loadIssue(final String id, final IssueList issues, final List<PPArchivedIssue> archivedIssues) {
		// The download is configured from the stored publicationId and issueId; the id reported by
		// the fetch is only forwarded to onSuccess.
		issueListInteractor.withSource(publicationId, issueId, null);
		issueListInteractor.download(new CacheCallback() {
			@Override
			public void onIssueReady(PPIssue result) {
				super.onIssueReady(result);
				postSuccess(id, issues, archivedIssues);
			}

			@Override
			public void onError(Exception exception) {
				super.onError(exception);
				postError();
			}
		});
	}

	private void postSuccess(String id, IssueList issues, List<PPArchivedIssue> archivedIssues) {
		// The callback is reached only through the TaskRunner queue, never directly from the fetch
		// or download listeners.
		executor.enqueue(() -> notifySuccess(id, issues, archivedIssues));
	}
	
	private void notifySuccess(String id, IssueList issues, List archivedIssues) {
		callback.onSuccess(id, issues, archivedIssues);		
	}
	
	/**
	 * Fetch and download failures both end here; callback.onError takes no argument, so the error
	 * detail is not passed on.
	 */
	private void postError() {
		executor.enqueue(() -> notifyError());		
	}
	
	private void notifyError() {
		callback.onError();
	}
	
}
