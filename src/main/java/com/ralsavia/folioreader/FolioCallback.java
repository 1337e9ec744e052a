package com.ralsavia.folioreader;

import com.ralsavia.reader.model.TaskListener;

public interface FolioCallback {

	void onProgressChanged(float progress, TaskListener<Object> task);

	void onPageLoaded(TaskListener<Object> task);

	void onDownloadStateChanged(TaskListener<Object> task, boolean success);

	boolean onLinkClicked(String url, String title, TaskListener<Object> task);

	void onItemSelected(TaskListener<Object> task);

	void onItemRemoved(TaskListener<Object> task);

}
