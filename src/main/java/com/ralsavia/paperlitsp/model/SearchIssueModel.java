/*
 * An IssueModel copy paired with a search rank, which may be null since it is boxed.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.reader.model.IssueModel;

public class SearchIssueModel extends IssueModel {
	
	private final Integer rank;

	public SearchIssueModel(IssueModel issue, Integer rank) {
		super(issue);
		this.rank = rank;
	}
	
	public Integer getRank() {
		return this.rank;
	}

}
