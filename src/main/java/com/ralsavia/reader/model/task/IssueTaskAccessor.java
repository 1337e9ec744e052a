package com.ralsavia.reader.model.task;

import com.ralsavia.reader.model.issue.IssueTask;

/**
 * Sets the package-private task field of an {@link IssueLoadTask} from outside this package.
 */
public final class IssueTaskAccessor {

	public static void setTask(IssueLoadTask task, IssueTask wrapper) {
		task.task = wrapper;
	}

}
