/*
 * Contract for an issue task that is set up through chained with-methods, each returning an
 * IssueTask, then run by downloading through a CacheCallback or executing with a TaskListener.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.util.cache.CacheCallback;

public interface IssueTask extends Cloneable {

	public IssueTask withSource(String productId, String storeProductId, int[] indexes);

	public IssueTask withIssue(PPIssue issue);

	public void download(CacheCallback callback);

	public void downloadWithOptions(CacheCallback callback, boolean isCacheEnabled);
	
	public Object clone() throws CloneNotSupportedException;

	public void execute(TaskListener<Void> taskListener) throws Exception;

	public PPIssue getIssue();
}
