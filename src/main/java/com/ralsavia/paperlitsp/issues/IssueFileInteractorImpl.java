/*
 * Loads an issue's table of contents in the background and reports it back through a runner.
 * loadIssueFile stores the id and callback in fields and hands the object itself to the executor.
 * run then reads those fields, fetches the file from the cache and parses it. The success or the
 * IOException message is then posted through the runner.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.model.issue.TableOfContents;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.IOException;

public class IssueFileInteractorImpl implements IssueFileInteractor {

	private final ResourceCache fileStore;
	private final TaskExecutor executor;
	private final TaskRunner runner;
	/**
	 * These two fields carry the request from loadIssueFile to run; a second call before run
	 * executes overwrites them.
	 */
	private String issueId;
	private Callback callback;

	public IssueFileInteractorImpl(TaskExecutor executor, TaskRunner runner,
	                        ResourceCache fileStore) {
		this.executor = executor;
		this.runner = runner;
		this.fileStore = fileStore;
	}

	@Override
	public void loadIssueFile(String issueUniqueId, Callback callback) {
		// A null callback is rejected here on the caller's thread, because in run the failure
		// would only surface later on another thread.
		if (callback == null) {
			throw new IllegalArgumentException("Interactor callback cannot be null.");
		}
		this.issueId = issueUniqueId;
		this.callback = callback;

		// The interactor passes itself as the task, so run sees the id and callback stored just
		// above.
		this.executor.execute(this);
	}

	@Override
	public void run() {
		try {
			// With a null id, run does nothing, and the callback gets neither success nor error.
			if (this.issueId != null) {
				File tocFile = this.fileStore.fetchFileForceRefresh(this.issueId);
				final TableOfContents toc = (TableOfContents) new TableOfContents().setDataFromFile(tocFile);
				deliverIssue(toc);
			}
		} catch (IOException e) {
			// The exception is copied to a final local so the anonymous error source can capture
			// it; its message becomes the error text.
			final IOException exception = e;
			deliverError(new ErrorMessageSource() {
				@Override
				public String getMessage() {
					return exception.getMessage();
				}
			});
		}
	}

	private void deliverIssue(final TableOfContents toc) {
		// The callback is not called from the background thread but handed to the runner, which
		// decides where it runs.
		this.runner.enqueue(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(toc);
			}
		});
	}

	private void deliverError(final ErrorMessageSource errorSource) {
		this.runner.enqueue(new Runnable() {
			@Override
			public void run() {
				callback.onError(errorSource);
			}
		});
	}
}
