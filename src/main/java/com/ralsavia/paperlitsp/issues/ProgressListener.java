/*
 * Package-private listener that receives progress for an issue id together with a callback for the
 * issue list.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;

interface ProgressListener {
	void onProgress(String issueUniqueId, IssueRepository.IssueListCallback callback);
}
