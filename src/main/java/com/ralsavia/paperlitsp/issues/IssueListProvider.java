/*
 * Declares one method that supplies the current list of issue models.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.reader.model.IssueModel;

import java.util.List;

public interface IssueListProvider {
	public List<IssueModel> getIssues();
}
