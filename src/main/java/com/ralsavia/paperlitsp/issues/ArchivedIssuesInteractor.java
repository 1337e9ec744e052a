/*
 * Declares a callback contract that receives the current edition id, an IssueList and archived
 * issues, or a bare error.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

public interface ArchivedIssuesInteractor extends Interactor {

	interface Callback {

		void onSuccess(String currentEditionId, IssueList issues, List<PPArchivedIssue> archivedIssues);
		void onError();
		
	}
	
}
