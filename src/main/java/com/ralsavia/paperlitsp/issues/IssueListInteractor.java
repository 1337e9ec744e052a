/*
 * Declares an interactor, also Trackable, that loads a publication's issues and reports start,
 * reload, first load, update and error events through a replaceable callback; reset and cancel add
 * control over the work.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

public interface IssueListInteractor extends Interactor, Trackable {
	interface Callback {
		void onReload();
		void onIssuesLoaded(String currentEditionId, IssueList issues, List<PPArchivedIssue> archivedIssues);
		void onIssuesUpdated(String currentEditionId, IssueList issues, List<PPArchivedIssue> archivedIssues);
		void onError(ErrorMessageSource e);
		void onStarted();
	}

	void reset();

	void load(String publicationId, Callback callback);

	void setCallback(Callback callback);

	void cancel();

	String getRequestedPublicationId();

}
