/*
 * Declares a source of issue models that getIssues returns and refresh renews.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

public interface ArchivedIssuesSource {

	public void refresh();

	public List<IssueModel> getIssues();

}
