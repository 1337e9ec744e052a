/*
 * Single no-argument callback signalling that an issue was deleted asynchronously.
 */
package com.ralsavia.reader.util;

public interface IssueDeleteListener {

	void onIssueAsyncDeleted();
}
