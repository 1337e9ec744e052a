/*
 * Shows an HPUB issue on top of ReaderActivity. It parses the issue's book.json from the resource
 * cache into a BookJson, then passes that book to a pager fragment for reading and a thumbnail
 * fragment for the grid. The book lives in a field and is carried across activity recreation
 * through the saved-state bundle. storeIssue asks the user whether to republish; a yes removes the
 * stored key and downloads the issue again, and the issue data is then reloaded on the main
 * thread.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.FileParser;
import com.ralsavia.hpubreader.common.exception.ParseException;
import com.ralsavia.hpubreader.common.ui.activity.IssuePageProvider;
import com.ralsavia.hpubreader.common.ui.activity.ReaderActivity;
import com.ralsavia.hpubreader.reader.fragments.BaseFragment;
import com.ralsavia.hpubreader.reader.fragments.BaseGridFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.BookJsonLoader;
import com.ralsavia.hpubreader.hpub.view.fragment.ReaderPagerFragment;
import com.ralsavia.hpubreader.hpub.view.fragment.ThumbnailFragment;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HpubReaderActivity extends ReaderActivity {
	public static final String TAG = "HpubReaderActivity";

	private Dialog republishDialog = null;
	private BookJson book;

	@Override
	public void loadIssueContent(final ContentLoadCallback callback) throws ParseException {
		ResourceCache cache = ResourceCache.getInstance();

		BookJsonLoader loader = new BookJsonLoader();
		try {
			// No separator is added here, so the cached issue path must already end with one.
			String bookJsonRelPath = cache.getIssueFilesPath(super.issue) + "book.json";
			loader.parseFile(bookJsonRelPath, new FileParser.ParseListener<BookJson>() {
				@Override
				public void onParsed(BookJson parsedBook) {
					Log.d(TAG, "onMetadataParsed: " + parsedBook.getTitle());

					// Any exception while serialising or filling in the book shows a toast and
					// calls onLoadFailed in place of onLoadReady.
					try {
						Log.d(TAG, "THE RAW BOOK.JSON IS: " + parsedBook.toJSON().toString());

						// The field is set before onLoadReady, so fragments created after that
						// callback receive the parsed book.
						book = parsedBook;
						// The magazine name comes from the issue model, and the issue name comes
						// from the book's own title.
						book.setMagazineName(HpubReaderActivity.super.issueModel.getTitle());
						book.setIssueName(parsedBook.getTitle());
						if (callback != null) {
							callback.onLoadReady();
						}
					} catch (Exception p2) {
						p2.printStackTrace();
						Toast.makeText(HpubReaderActivity.this, "Not valid book.json found!", Toast.LENGTH_LONG).show();
						if (callback != null) {
							callback.onLoadFailed();
						}
					}
				}
			});
		} catch (IOException e1) {
			// A read failure only reports onLoadFailed, with no toast.
			e1.printStackTrace();
			if (callback != null) {
				callback.onLoadFailed();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saving the parsed book lets onRestoreInstanceState put it back without parsing book.json
		// again.
		outState.putParcelable("READER_BOOK_JSON", book);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		book = savedInstanceState.getParcelable("READER_BOOK_JSON");
	}

	@Override
	public BaseFragment createContentFragment() {
		ResourceCache cache = ResourceCache.getInstance();
		// When the issue is loaded, preview mode is enabled and each page index is shifted down by
		// one. For example, indexes 1, 3 and 4 become preview pages 0, 2 and 3.
		if (isIssueLoaded()) {
			this.book.enablePreview(true);
			List<Integer> pages = new ArrayList<>();
			for (Integer x : super.issue.getPageIndexes()) {
				pages.add(x - 1);
			}
			this.book.setPreviewPages(pages);
		}

		return ReaderPagerFragment.newInstance(
				super.issueModel,
				super.pageIndex,
				cache.getIssueFilesPath(super.issue),
				this.book);
	}

	@Override
	public BaseGridFragment createLoaderFragment() {
		ResourceCache cache = ResourceCache.getInstance();
		return ThumbnailFragment.newInstance(
				super.issueModel,
				cache.getIssueFilesPath(super.issue),
				this.book);
	}

	@Override
	public void storeIssue(final String key, final String dateKey, final SharedPreferences prefs, final PPIssue pissue) {
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = prefs.edit();

				switch (which) {
					// -2 and -1 are the negative and positive dialog buttons. On "no", the
					// thumbnail URL is stored under the key; on "yes", the key is removed and the
					// issue is downloaded again.
					case -2: {
						editor.putString(key, pissue.getThumbnailUrl()); // if not republished
					}
					break;
					case -1: {
						editor.remove(key);
						loadIssue(pissue);
					}
					break;
				}
				editor.apply();
				// Clearing the reference lets a later storeIssue call show a new dialog.
				republishDialog = null;
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.sp_republish_title));
		// Only one dialog is shown at a time; calls made while it is open build nothing visible.
		if (republishDialog == null) {
			republishDialog = builder.setMessage(getString(R.string.sp_republish_message))
					.setPositiveButton(getString(R.string.sp_yes), clickListener)
					.setNegativeButton(getString(R.string.sp_no), clickListener).show();
		}
	}

	private void loadIssue(final PPIssue issueToLoad) {
		final IssueArchive issueArchive = PPApplication.getInstance().getIssueArchive();
		IssueListener listener = new IssueListener() {
			@Override
			public void onIssueReady(final PPIssue issue) {
				// The download listener may be called off the UI thread, so the reload is posted
				// to the main thread.
				PPApplication.postOnMainThread(new Runnable() {
					@Override
					public void run() {
						saveIssue();
					}
				});
			}
		};

		// The controller is told about the issue before the download starts, even when the issue
		// is null; the download itself only runs for a non-null issue.
		HpubReaderActivity.super.readerController.onIssueReady(issueToLoad);
		if (issueToLoad != null) {
			issueArchive.downloadIssue(issueToLoad.getPublicationId(), issueToLoad.getGalleryId(), issueToLoad.isFeatured(), listener, false);
		}
	}

	private void saveIssue() {
		loadIssueData();
	}

	@Override
	public String getIssueKey() {
		return "hpub";
	}

	@Override
	public IssueContent getViewState() {
		// The view state wraps this activity together with the current book, which is null until
		// parsing succeeds.
		return new IssuePageProvider(this, this.book);
	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
