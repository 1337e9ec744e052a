/*
 * Single callback that receives a PPIssue once it is ready.
 */
package com.ralsavia.reader.util;

import com.ralsavia.reader.model.issue.PPIssue;

public interface IssueListener {
	void onIssueReady(final PPIssue issue);
}
