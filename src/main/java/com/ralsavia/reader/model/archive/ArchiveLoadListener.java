/*
 * Callback that receives an archive once it has finished loading.
 */
package com.ralsavia.reader.model.archive;

public interface ArchiveLoadListener<IssueArchiveType> {

	public void onArchiveLoaded(IssueArchiveType archive);
}
