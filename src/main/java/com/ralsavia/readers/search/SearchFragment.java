/*
 * Provides the reader's slide-in text search panel: the user types a query, results are listed,
 * and tapping one jumps the reader to that page. When the session id equals "wifi" the query goes
 * to the search controller, whose results arrive through addResults and onSearchComplete.
 * Otherwise each downloaded part file is streamed to the page renderer one after another, starting
 * with parts near the current page. The shared searchId tags every local run, so callbacks from an
 * older or cancelled run are ignored. Each result is also added as an annotation on its issue
 * page, and those annotations are cleared at the start of every search.
 */
package com.ralsavia.readers.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.render.PageRenderer;
import com.ralsavia.textsearch.SearchCallback;
import com.ralsavia.textsearch.SearchResult;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ReaderController;
import com.ralsavia.reader.ReaderView;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AlertDialogHelper;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ProgressColorStyler;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.util.pageload.PdfCache;
import com.ralsavia.reader.util.pageload.StreamListener;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.R;
import com.ralsavia.readers.ReaderInjector;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends Fragment {

    AnalyticsTracker searchTracker;
    /**
     * Cap on locally collected results; reaching it makes addResult cancel the running search but
     * keep the query text.
     */
    private static final Integer MAX_RESULTS = 100;
    private final ProgressColorStyler backgroundStyler = new ProgressColorStyler();
    SearchController searchController;
    /**
     * Id of the current local search, taken from the clock when it starts; 0 means no local search
     * is accepting callbacks.
     */
    private Long searchId = 0L;

    /**
     * Instance of search engine
     */
    private PageRenderer searcher;
    /**
     * List of results
     */
    private List<SearchResult> results = new ArrayList<>();

    /**
     * Listview results adapter
     */
    private SearchResultsAdapter resultsAdapter;

    private ListView resultsList;
    private LinearLayout rootLayout;

    private EditText searchEditText;
    private PPTextView noResultsView;

    /**
     * Parts still to search in the current local run, in order; onSearchDone takes the head of
     * this list.
     */
    private ArrayList<PPPart> pendingParts;
    /**
     * Total page count of the issue, used only in the per-page debug log.
     */
    private int pageCount;
    private ProgressBar progressBar;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The position indexes results directly, so it lines up with the adapter rows that
            // come before the footer.
            SearchResult result = results.get(position);

            // Result page numbers are one-based (searchStream stores index + 1), while goToPage
            // takes a zero-based index; page 24 becomes index 23.
            int page = result.getPageNumber();

            // Convert page number to array index
            --page;

            ((BaseReaderActivity) getActivity()).getReaderNavigator().goToPage(page, true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injector must run first because searchController is used on the next lines and is
        // not assigned anywhere else here.
        ReaderInjector.injectSearch(this);
        searcher = PageRenderer.create(getContext());
        searchController.attachTo(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.native_search, container, false);
        backgroundStyler.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", R.color.panels_darkening_layer,
                rootLayout);
        // Returning true consumes every touch on the panel, so taps do not pass through to the
        // reader view underneath.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rootLayout.findViewById(R.id.reader_search_empty_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearch();
            }
        });

        searchEditText = (EditText) rootLayout.findViewById(R.id.search_edit_text);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchFragment.this.startSearch(searchEditText.getText().toString());
                    return true;
                }
                return false;
            }
        });

        ImageView s = (ImageView) rootLayout.findViewById(R.id.search_close);
        s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment.this.resetSearch(true);
            }
        });

        resultsList = (ListView) rootLayout.findViewById(R.id.search_list);
        resultsAdapter = new SearchResultsAdapter(getContext(), results);

        LayoutInflater inflaters = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View footerView = inflaters.inflate(R.layout.native_search_listview_footer, null, false);
        resultsList.addFooterView(footerView);

        progressBar = (ProgressBar) rootLayout.findViewById(R.id.search_progress_bar);
        resultsList.setAdapter(resultsAdapter);
        noResultsView = (PPTextView) rootLayout.findViewById(R.id.search_no_results);

        resultsList.setOnItemClickListener(itemClickListener);

        return rootLayout;
    }


    /**
     * Setting searchId to 0 makes searchStream drop all later callbacks from the running local
     * search, which stops it after the current part. The progress bar is hidden, and the query
     * text is cleared only when clearText is true.
     */
    private void resetSearch(boolean clearText) {
        try {
            searchId = 0L;
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            if (clearText) {
                searchEditText.setText("");
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Returns true only when a cached file exists for each part of the issue; an issue with no
     * parts counts as downloaded.
     */
    private boolean allPartsDownloaded(PPIssue issue) {
        List<PPPart> parts = issue.getParts();
        for (PPPart part : parts) {
            File partFile = PdfCache.getInstance().getPartFile(part.getPartId());
            if (!partFile.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the old results and page annotations, shows the progress bar, then runs either the
     * controller search or the local part-by-part search.
     */
    private void startSearch(String query) {
        RalsaviaUtilities.hideKeyboard(getContext(), (ViewGroup) getView());
        results.clear();
        resultsAdapter.notifyDataSetChanged();
        noResultsView.setVisibility(View.GONE);
        resultsList.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        resetIssuePages();

        PPIssue issue = ((BaseReaderActivity) getActivity()).getIssue();

        // On wifi, delegate the search to the controller
        if (PPApplication.getInstance().getSessionId().compareTo("wifi") == 0) {
            searchController.search(issue.getIssueNumber(), query);
        } else {
            // Only search in downloaded parts
            searchId = System.currentTimeMillis();
            if (!allPartsDownloaded(issue)) {
                AlertDialogHelper alert = new AlertDialogHelper(getActivity(), null,
                        getActivity().getString(R.string.sp_search_avaiability_only_after_download), true,
                        getActivity().getString(R.string.sp_ok), null, null);
                alert.show();
                return;
            }
            // The list is copied so that removing parts from it does not change the issue's own
            // part list.
            pendingParts = new ArrayList<>();
            pendingParts.addAll(issue.getParts());
            this.pageCount = issue.getPageCount();

            if (pendingParts.size() > 0) {
                prioritizeParts();
                searchInPart(pendingParts.remove(0), query);
            }
        }

        searchTracker.trackPdfSearch(issue.getPublicationId(), issue.getGalleryId(), query);
    }

    /**
     * Reorders pendingParts so the part holding the current page is searched first, then the next
     * part, then the previous one, and the rest keep their order. With five 10-page parts and
     * current page 25, the part index is 2. Moving part 1 gives [1,0,2,3,4], and moving part 3
     * gives [3,1,0,2,4]. Part 2 is now at index 3, so moving it gives [2,3,1,0,4].
     */
    private void prioritizeParts() {
        int size = pendingParts.size();
        // Nothing to prioritize
        if (size == 1) {
            return;
        }
        // Nothing to prioritize on the first page
        int numPage = currentPageNumber();
        // currentPageNumber returns 0 when no reader view is available, so that case also leaves
        // the order unchanged.
        if (numPage <= 1) {
            return;
        }
        // Put the three parts top priority: the current part, prev and next
        int partIndex = findPartIndexForPage(pendingParts, numPage);
        int startIndex = partIndex - 1; // prev
        PPPart part;
        // Moving the previous part to the front leaves the current part at the same index, because
        // it sat after the previous part both before and after the move.
        if ((startIndex > -1) && (startIndex < size)) {
            part = pendingParts.remove(startIndex);
            pendingParts.add(0, part);
        }
        startIndex = partIndex + 1; // next
        if ((startIndex > -1) && (startIndex < size)) {
            part = pendingParts.remove(startIndex);
            pendingParts.add(0, part);
            // Moving the next part to the front shifts the current part up by one, so its index is
            // now the old index of the next part.
            partIndex = startIndex;
        }
        if ((partIndex > -1) && (partIndex < size)) {
            part = pendingParts.remove(partIndex); // real part
            pendingParts.add(0, part);
        }
    }

    /**
     * Adds up part page counts until the one-based page fits. With parts of 10, 8 and 12 pages,
     * page 15 passes 10 and stops at 18, giving index 1. A page past the last part falls back to
     * index 0.
     */
    private int findPartIndexForPage(ArrayList<PPPart> parts, int page) {
        int start = 0;
        for (int i = 0; i < parts.size(); i++) {
            PPPart part = parts.get(i);
            start += part.getPageCount();
            if (page <= start) {
                return i;
            }
        }
        return 0;
    }

    private int currentPageNumber() {
        FragmentActivity activity = getActivity();
        // The activity may be missing or may not be a ReaderController, so both are checked before
        // the reader view is read.
        if (activity != null && activity instanceof ReaderController) {
            ReaderView readerView = ((ReaderController) activity).getReaderView();
            if (readerView != null) {
                return readerView.getPageNumber();
            }
        }
        return 0;
    }

    /**
     * Loads one part's cached PDF stream and hands it to searchStream. The next part is started
     * only from onSearchDone, so parts are searched one at a time.
     */
    private void searchInPart(final PPPart part, final String query) {
        PdfCache partCache = PdfCache.getInstance();
        // The handler is bound to the activity's main looper and is passed to the renderer along
        // with each part's stream.
        final Handler handler = new Handler(getActivity().getMainLooper());
        File fIn = partCache.getPartFile(part.getPartId());
        Logger.debug("SearchFragment.searchInPart - checking for " + fIn.getAbsolutePath());
        // startSearch has already checked that every part file exists before this chain begins.
        if (!fIn.exists()) {
            return;
        }
        partCache.loadPartStreamAsync(part, new StreamListener() {
            @Override
            public void onStreamLoaded(InputStream stream, String url) {
                if (stream == null) {
                    Log.d("MagReader", "SearchFragment.searchInPart - IOException");
                    return;
                }
                // The part's start page is the zero-based issue index of its first page; page
                // numbers reported by the renderer are added to it.
                final int partIndex = part.getStartPage();
                searchStream(query, searcher, stream, handler, partIndex);
            }
        });
    }


    private void searchStream(final String query, PageRenderer searcher, InputStream stream, final Handler handler, final int partIndex) {
        // searchId is passed by value at call time, and each callback compares the returned id
        // with the field's current value to tell whether this run is still the active one.
        searcher.search(handler, searchId, stream, query, new SearchCallback() {

            @Override
            public void onResult(SearchResult result, Long returnId, int pageNumber) {
                if (returnId.longValue() != searchId.longValue()) {
                    return;
                }
                BaseReaderActivity activity = (BaseReaderActivity) getActivity();

                // With a part starting at index 20 and renderer page 3, the image comes from issue
                // index 23, and the stored one-based page number is 24.
                Uri pageUri = activity.getViewState().getPageUri(partIndex + pageNumber);

                result.setPageNumber(partIndex + pageNumber + 1);
                result.setImageUri(pageUri);

                // The result is added before markResultRects because that method looks up the
                // issue page through the page number set just above.
                addResult(result);

                markResultRects(result);
                if (activity.getReaderNavigator().getPageIndex() == (partIndex + pageNumber)) {
                    activity.finishReader();
                }
            }

            @Override
            public void onPageSearched(Long returnId, int pageNumber) {
                if (returnId.longValue() == searchId.longValue()) {
                    Logger.debug("SearchFragment.searchInPart - Page searched " + (partIndex + pageNumber + 1) + " of " + pageCount);
                }
            }

            @Override
            public void onSearchDone(Long returnId) {
                if (returnId.longValue() != searchId.longValue()) {
                    return;
                }
                // When more parts are pending, the next one is chained from here; only after the
                // last part does the panel hide the progress bar and show the empty message.
                if (pendingParts.size() > 0) {
                    searchInPart(pendingParts.remove(0), query);
                } else {
                    // Search finished
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    if (results.size() == 0) {
                        noResultsView.setVisibility(View.VISIBLE);
                        resultsList.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Adds each of the result's rectangles as a search annotation on the issue page given by its
     * one-based page number, which must already be set.
     */
    private void markResultRects(SearchResult result) {
        BaseReaderActivity activity = (BaseReaderActivity) getActivity();
        List<Rect> rects = result.getRects();
        for (Rect rect : rects) {
            activity.getIssue().getPage(result.getPageNumber()).addSearchAnnotation(rect);
        }
    }

    /**
     * Issue pages are looked up by one-based number, so the loop runs from 1 through the page
     * count, inclusive.
     */
    private void resetIssuePages() {
        PPIssue issue = ((BaseReaderActivity) getActivity()).getIssue();
        final int numPages = issue.getPageCount();
        final int offset = 1; // Page number base is 1
        for (int i = offset; i <= numPages; i++) {
            issue.getPage(i).removeSearchAnnotations();
        }
    }

    private void addResult(SearchResult searchResult) {
        results.add(searchResult);
        resultsAdapter.notifyDataSetChanged();

        // When the list reaches 100 entries, resetSearch(false) zeroes searchId, so later
        // callbacks are dropped, while the typed query is kept.
        if (results.size() >= MAX_RESULTS) {
            resetSearch(false);
        }
    }

    /**
     * When the layout has no separate reader_search_layout view, the root layout itself is shown;
     * the slide-in animation plays on the container.
     */
    public void showSearch() {
        View searchLayout = rootLayout.findViewById(R.id.reader_search_layout);
        if (searchLayout == null) {
            searchLayout = rootLayout;
        }

        final View searchContainer = rootLayout.findViewById(R.id.reader_search_container);

        searchLayout.setVisibility(View.VISIBLE);
        searchContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_right));
    }

    /**
     * Entry point for results from the search controller: it appends them, annotates their pages
     * and ends the progress display in one call.
     */
    public void addResults(List<SearchResult> searchResults) {
        results.addAll(searchResults);

        resultsAdapter.notifyDataSetChanged();

        // Mark results
        for (SearchResult result : searchResults) {
            markResultRects(result);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // The empty message is based on this batch alone, not on the size of the whole list.
        if (searchResults.size() == 0) {
            noResultsView.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
        }
    }

    /**
     * Hides search window
     */
    public void hideSearch() {
        View searchLayout = rootLayout.findViewById(R.id.reader_search_layout);
        if (searchLayout == null) {
            searchLayout = rootLayout;
        }

        // An already hidden panel is not animated again, but the keyboard is hidden in either
        // case.
        if (searchLayout.getVisibility() != View.GONE) {
            final View searchLayoutToUse = searchLayout;

            final View searchContainer = rootLayout.findViewById(R.id.reader_search_container);

            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_right);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The layout is set to GONE only when the slide-out ends, so the animation
                    // stays visible while it runs.
                    searchLayoutToUse.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    // Do nothing
                }
            });
            searchContainer.startAnimation(animation);
        }
        RalsaviaUtilities.hideKeyboard(getContext(), (ViewGroup) getView());
    }


    /**
     * Uses the same fallback to the root layout as showSearch and hideSearch, so all three check
     * the same view.
     */
    public boolean isSearchVisible() {
        View searchLayout = rootLayout.findViewById(R.id.reader_search_layout);
        if (searchLayout == null) {
            searchLayout = rootLayout;
        }
        return searchLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * The searchText argument is not read; the empty message depends only on how many results have
     * been collected.
     */
    public void onSearchComplete(String searchText) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (results.size() == 0) {
            noResultsView.setVisibility(View.VISIBLE);
            resultsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The controller is detached first, then resetSearch zeroes searchId so any pending local
        // callbacks are ignored.
        searchController.onDetach();
        resetSearch(true);
        super.onDestroy();
    }
}
