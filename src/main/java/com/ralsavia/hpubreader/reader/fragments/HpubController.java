/*
 * Shows an issue's cover and a progress bar while the issue archive downloads, then tells the
 * hosting activity through IssueFragmentListener when the download finishes. newInstance packs the
 * ids, cover URL, download URL and issue directory into arguments. onCreate restores those values
 * from saved state or from the arguments, and injects dependencies. onCreateView loads the cover
 * on the injected executor and starts the download. The running PartDownloadTask is kept in
 * downloadJob, which cancelDownload and onDestroyView cancel.
 */
package com.ralsavia.hpubreader.reader.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.DispatcherHolder;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.RestartingExecutor;
import com.ralsavia.reader.model.DownloadListener;
import com.ralsavia.reader.model.DownloadQueue;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PartDownloadTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;

public class HpubController extends ReaderFragment {
	public static final String TAG3 = "a" ;

	/**
	 * Set to the task returned by DownloadQueue.enqueue; it is null before the first download and
	 * after onDestroyView.
	 */
	private PartDownloadTask downloadJob;

	private static final String ARG_COVER_URL = "arg_cover_url" ;
	private static final String ARG_DOWNLOAD_ZIP_FILE_URL = "arg_download_url" ;

	private ImageView coverView;
	private TextView messageView;
	private TextView cancelView;
	private ProgressBar progressBar;
	private String coverUrl ;
	private String downloadUrl ;

	/**
	 * Set in onAttach to the hosting activity, which must implement IssueFragmentListener or
	 * attaching fails.
	 */
	protected IssueFragmentListener listener;

	AnalyticsTracker analyticsTracker ;
    RestartingExecutor executor;

	public HpubController() {

    }

	/**
	 * issueModel.getCoverUri() must not be null, because toString is called on it. The same keys
	 * are read in onCreate and written in onSaveInstanceState, so renaming a key means changing it
	 * in every place it appears.
	 */
	public static HpubController newInstance(IssueModel issueModel, String downloadUrl) {
		Bundle args = new Bundle();
		args.putString("READER_INTENT_PUBLICATION_ID", issueModel.getPublication()) ;
		args.putString("READER_INTENT_ISSUE_ID", issueModel.getId()) ;
		args.putString(ARG_COVER_URL, issueModel.getCoverUri().toString()) ;
		args.putString(ARG_DOWNLOAD_ZIP_FILE_URL, downloadUrl) ;
		args.putString("READER_INTENT_ISSUE_DIR", ResourceCache.getInstance().getModelPath(issueModel)) ;
        HpubController fragment = new HpubController();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateView dereferences executor and analyticsTracker, so both must be set by the time
		// it runs.
		DispatcherHolder.injectIssueFragment(this);
		
		// Saved state takes precedence over the arguments, so after recreation the values come
		// from onSaveInstanceState rather than from newInstance.
		if (savedInstanceState != null) {
			this.publicationId 	= savedInstanceState.getString("READER_INTENT_PUBLICATION_ID") ;
			this.issueId 		= savedInstanceState.getString("READER_INTENT_ISSUE_ID") ;
			this.coverUrl 		= savedInstanceState.getString(ARG_COVER_URL) ;
			this.downloadUrl 	= savedInstanceState.getString(ARG_DOWNLOAD_ZIP_FILE_URL) ;
		} else if (getArguments() != null) {
			this.publicationId 	= getArguments().getString("READER_INTENT_PUBLICATION_ID") ;
			this.issueId 		= getArguments().getString("READER_INTENT_ISSUE_ID") ;
			this.coverUrl 		= getArguments().getString(ARG_COVER_URL) ;
			this.downloadUrl 	= getArguments().getString(ARG_DOWNLOAD_ZIP_FILE_URL) ;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_reader_download, container, false);
		
		coverView 	= (ImageView) rootView.findViewById(R.id.issueCoverIv);
		messageView = (TextView) rootView.findViewById(R.id.downloadMessageTv);
		cancelView 	= (TextView) rootView.findViewById(R.id.downloadCancelTv);
		progressBar = (ProgressBar) rootView.findViewById(R.id.downloadProgressBar);

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HpubController.this.cancelDownload();
				getActivity().onBackPressed();
			}
		});
		if (!StringUtils.isEmpty(this.coverUrl)) {
            // The bitmap loads on the executor, off the main thread. The result is posted back
            // because Android views may only be touched on the main thread.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = PPApplication.getInstance().loadBitmap(coverUrl);
                    PPApplication.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            coverView.setImageBitmap(bitmap);
                        }
                    });

                }
            });
		}
		// Each new view starts a fresh download; onDestroyView has already cancelled the previous
		// job.
		startDownload();
		return rootView;
	}

	/**
	 * Acts only when a download has started and onDestroyView has not yet cleared it.
	 */
	public void cancelDownload() {
		if (downloadJob != null) {
			downloadJob.cancel(true);
			startDownloadThread();
		}
	}

	private void startDownloadThread(){
		Runnable runnable = new Runnable() {
			// Runs on its own thread so the content-length lookup for downloadUrl does not block
			// the caller, which from the cancel button is the main thread.
			public void run() {
				String supportPushId = PPApplication.getInstance().getSessionId();
				int totalBytes = RalsaviaUtilities.getContentLengthOf(ResourceCache.getInstance(), downloadUrl);
				HpubController.this.analyticsTracker.trackIssueDownloadCompleted(new PPIssue(publicationId, issueId), totalBytes, supportPushId);
			}
		};
		new Thread(runnable).start();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("READER_INTENT_PUBLICATION_ID", publicationId) ;
		outState.putString("READER_INTENT_ISSUE_ID", issueId) ;
		outState.putString("READER_INTENT_ISSUE_DIR", this.issueDir) ;
		outState.putString(ARG_COVER_URL, this.coverUrl) ;
		outState.putString(ARG_DOWNLOAD_ZIP_FILE_URL, this.downloadUrl) ;
	}

	@Override
	public void onDestroyView() {
		// Nulling the job after cancelling it keeps a later cancelDownload from cancelling it and
		// reporting it again.
		if (downloadJob != null) {
			downloadJob.cancel(true);
			downloadJob = null;
		}
		super.onDestroyView();
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (IssueFragmentListener) activity;
        } catch (ClassCastException e) {
        // Rethrows with the activity's description so the error names the host that lacks the
        // interface.
        throw new ClassCastException(activity.toString() + " must implement OnFragmentInteraction");
    }
    }

    private void startDownload() {
		analyticsTracker.trackIssueDownloadStarted(new PPIssue(publicationId, issueId));
        // A new DownloadQueue is created on every call. The same parsed URL is passed as both of
        // enqueue's first two arguments, and the files go under issueDir.
        DownloadQueue downloadQueue = new DownloadQueue();
		downloadJob = downloadQueue.enqueue(Uri.parse(downloadUrl), Uri.parse(downloadUrl), this.issueDir, new DownloadListener() {

            @Override
            public void onTaskFinished(PartDownloadTask task) {
                Log.d(TAG3, "downloadJobCompleted");
                listener.onDownloadComplete();
            }

			public void onProgress(int percent, int totalBytes){
				Log.d(TAG3, "downloadJobProgressChanged: "+percent + ", bytes="+totalBytes);
				// A ProgressBar's default maximum is 100, which matches a percentage.
				progressBar.setProgress(percent);
			}
		});
		downloadQueue.prioritize(downloadJob);
	}

	/**
	 * Implemented by the hosting activity and called when the download task reports that it has
	 * finished.
	 */
	public interface IssueFragmentListener {
		void onDownloadComplete();
	}
}
