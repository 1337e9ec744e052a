/*
 * Shared base for the reader fragments. On creation it restores the publication, issue, page and
 * directory values and creates a fresh FavoriteStore. It also tells the host activity when the
 * fragment attaches and when it is destroyed. Hosts must implement ReaderFragmentListener, or
 * attaching throws.
 */
package com.ralsavia.hpubreader.reader.fragments;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.model.favorite.storage.FavoriteStore;

public abstract class ReaderFragment extends Fragment {
	public static final String TAG = "c" ;

	protected String publicationId ;
	protected String issueId ;
	protected Integer pageNumber;
	protected String issueDir;
	protected FavoriteStore issueState ;
	protected ReaderFragmentListener host ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Saved state takes precedence over the creation arguments; with neither, the fields stay
		// null. A missing page key yields 0 from getInt.
		if (savedInstanceState != null) {
			this.publicationId 	= savedInstanceState.getString("READER_INTENT_PUBLICATION_ID") ;
			this.issueId 		= savedInstanceState.getString("READER_INTENT_ISSUE_ID") ;
			this.pageNumber 	= savedInstanceState.getInt("READER_INTENT_PAGE_NUMBER") ;
			this.issueDir 		= savedInstanceState.getString("READER_INTENT_ISSUE_DIR") ;
		} else if (getArguments() != null) {
			this.publicationId 	= getArguments().getString("READER_INTENT_PUBLICATION_ID") ;
			this.issueId 		= getArguments().getString("READER_INTENT_ISSUE_ID") ;
			this.pageNumber 	= getArguments().getInt("READER_INTENT_PAGE_NUMBER") ;
			this.issueDir 		= getArguments().getString("READER_INTENT_ISSUE_DIR") ;
		}
		
		this.issueState = new FavoriteStore() ;
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.host = (ReaderFragmentListener) activity;
            // The callback runs only after the cast succeeds, so an activity that does not
            // implement the interface is never notified.
            this.host.onReaderAttached() ;
        } catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteraction");
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// host is null only when onAttach never ran, and in that case the detach notice is
		// skipped.
		if (this.host != null) {
			host.onReaderDetached() ;
		}
	}

	public interface ReaderFragmentListener {
		void onReaderAttached() ;
		void onReaderDetached() ;
	}
}
