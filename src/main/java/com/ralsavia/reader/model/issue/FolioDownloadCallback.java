/*
 * Turns a finished cache download into a ready folio issue. onFile copies the downloaded file to
 * Folio.xml under the folio's issue files path, passes the folio to the application's setIssue,
 * then reports onIssueReady to the wrapped callback. Cache exceptions and copy failures both go to
 * the wrapped callback's onError, and progress reports are ignored.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.ReaderUtilities;
import com.ralsavia.reader.util.cache.CacheCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

class FolioDownloadCallback extends CacheCallback {

	private final CacheCallback callback;
	private final PPIssueFolio folio;

	public FolioDownloadCallback(CacheCallback callback, PPIssueFolio folio) {
		this.callback = callback;
		this.folio = folio;
	}

	@Override
	public void onException(Exception e) {
		callback.onError(e);
	}

	@Override
	public void onFile(String url, File file) {
		try {
			final String destination = String.format("%s/Folio.xml", folio.getIssueFilesPath());
			final InputStream input = new FileInputStream(file);
			ReaderUtilities.writeStreamToFile(input, destination);

			// This runs before onIssueReady, so the application already holds the folio when the
			// wrapped callback hears of it; a copy failure skips both.
			PPApplication.getInstance().setIssue(folio);
			callback.onIssueReady(folio);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			callback.onError(e);
		} catch (IOException e) {
			e.printStackTrace();
			callback.onError(e);
		}
	}

	@Override
	public void onProgress(int percentage, int downloadedContentLength) {
	}
}
