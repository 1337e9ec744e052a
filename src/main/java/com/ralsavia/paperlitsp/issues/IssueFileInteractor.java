/*
 * Contract for loading an issue's table of contents from a file path, with the outcome reported
 * through a callback.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.reader.model.issue.TableOfContents;

public interface IssueFileInteractor extends Interactor {
	void loadIssueFile(String issuePath, Callback callback);

	interface Callback {
		void onSuccess(TableOfContents tableOfContents);
		void onError(ErrorMessageSource errorSource);
	}
}
