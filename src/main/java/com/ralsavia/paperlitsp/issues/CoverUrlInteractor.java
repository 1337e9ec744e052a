/*
 * Looks up a small cover image URL for an issue identifier on the executor's thread. lookup stores
 * the id and callback in fields and schedules this object, and run fetches the issue list, builds
 * the URL from the first issue and reports it. Because the request lives in fields, a second
 * lookup before run executes replaces the first.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.Issue;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.CoverUrlSource;

/**
 * Resolves the cover url of an issue looked up by name
 *
 */
public class CoverUrlInteractor implements IssueLookupInteractor {

	private final TaskExecutor executor;
	private RalsaviaApi api;
	private CoverUrlSource thumbnailResolver;

	private String issueId;
	private LookupCallback callback;

	CoverUrlInteractor(RalsaviaApi api, CoverUrlSource thumbnailResolver, TaskExecutor executor) {
		this.api = api;
		this.thumbnailResolver = thumbnailResolver;
		this.executor = executor;
	}

	@Override
	public void lookup(String issueUniqueId, LookupCallback callback) {
		// The callback is required because run always reports through it, even when nothing is
		// found.
		if (callback == null) {
			throw new IllegalArgumentException("Interactor callback cannot be null");
		}

		this.issueId = issueUniqueId;
		this.callback = callback;

		this.executor.execute(this);
	}

	@Override
	public void run() {

        String coverUrl = null;

		try {
			IssueList document = this.api.fetchPublicationIssues(this.issueId);

            if (document.getIssueCount() > 0) {
                Issue issue = document.getIssue(0);
                if (issue != null) {
                    coverUrl = this.thumbnailResolver.getCoverUrl(issue.getUniqueId(), issue.getVariantId(IssueStatus.FORSALE, issue.isNotForSale(), null), this.issueId, issue.getIssueId(), "small");
                }
            }

		} catch (Exception e) {
            // Any exception is printed and swallowed, so the callback then receives null, the same
            // as for an empty list or a null first issue.
            e.printStackTrace();
		}

        this.callback.onFound(coverUrl);
	}

}
