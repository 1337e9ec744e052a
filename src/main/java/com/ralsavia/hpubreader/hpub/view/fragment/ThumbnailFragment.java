/*
 * Shows an issue's pages as a grid of thumbnails and reports which page the user taps. The factory
 * packs the publication id, issue id, issue directory and parsed book data into the argument
 * bundle. onCreate restores the book data from saved state first and falls back to those
 * arguments. onCreateView then builds a RecyclerView grid whose adapter gets that book data, the
 * inherited publication, issue and directory fields, and the loaded issue state. Taps go from the
 * adapter's callback to the inherited listener as a page position, and onSaveInstanceState writes
 * back under the same keys the factory uses.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.reader.fragments.BaseGridFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.pager.ThumbnailAdapter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.logging.Logger;

public class ThumbnailFragment extends BaseGridFragment {
    public static final String TAG = "b";
    protected BookJson bookJson;
    private ThumbnailAdapter thumbnailsAdapter;

    public static ThumbnailFragment newInstance(IssueModel issue, String path, BookJson bookJson) {
        ThumbnailFragment fragment = new ThumbnailFragment();
        Bundle args = new Bundle();
        args.putString("READER_INTENT_PUBLICATION_ID", issue.getPublication());
        args.putString("READER_INTENT_ISSUE_ID", issue.getId());
        args.putString("READER_INTENT_ISSUE_DIR", path);
        args.putParcelable("READER_INTENT_BOOK_JSON", bookJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority, so a recreated fragment uses the book data it last saved. If
        // neither bundle is present, bookJson stays null and that null is handed to the adapter.
        if (savedInstanceState != null) {
            this.bookJson = (BookJson) savedInstanceState.getParcelable("READER_INTENT_BOOK_JSON");
        } else if (getArguments() != null) {
            this.bookJson = (BookJson) getArguments().getParcelable("READER_INTENT_BOOK_JSON");
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reader_recyclerview, container, false);
        RecyclerView thumbnailView = (RecyclerView) rootView.findViewById(R.id.rv);
        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        thumbnailView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.thumbnails_columns)));
        this.thumbnailsAdapter = new ThumbnailAdapter(this.publicationId, this.issueId, "hpub", this.bookJson, this.issueDir, this.issueState.load(), new ThumbnailAdapter.ThumbnailClickListener() {
            @Override // com.ralsavia.hpubreader.hpub.view.pager.ThumbnailAdapter.ThumbnailClickListener
            public void onThumbnailSelected(int position) {
                Logger.info(ThumbnailFragment.TAG + " - Page click: " + position);
                // The adapter's position is passed unchanged to the inherited listener.
                ThumbnailFragment.this.listener.onPageSelected(position);
            }
        });
        thumbnailView.setAdapter(this.thumbnailsAdapter);
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones newInstance writes, so saved state and arguments share one
        // layout.
        outState.putString("READER_INTENT_PUBLICATION_ID", this.publicationId);
        outState.putString("READER_INTENT_ISSUE_ID", this.issueId);
        outState.putString("READER_INTENT_ISSUE_DIR", this.issueDir);
        outState.putParcelable("READER_INTENT_BOOK_JSON", this.bookJson);
    }
}
