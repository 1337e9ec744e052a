/*
 * Runs reader text searches through a DetailInteractor and turns each hit into a SearchResult for
 * the attached SearchFragment. Each result carries its page number, a page image URI and highlight
 * rectangles flipped vertically within the page height. Results or errors are passed on only while
 * a fragment is attached; onDetach drops the fragment, so late callbacks are ignored.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.graphics.Rect;

import com.ralsavia.textsearch.SearchResult;
import com.ralsavia.paperlitcore.domain.Bounds;
import com.ralsavia.paperlitcore.domain.SearchHit;
import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.issues.DetailInteractor;
import com.ralsavia.reader.model.issue.PPPage;
import com.ralsavia.reader.navigation.IssueContent;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.readers.search.SearchController;
import com.ralsavia.readers.search.SearchFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ReaderSearchPresenter implements PresenterLifecycle, SearchController {
    private SearchFragment searchFragment;
    private DetailInteractor searchService;

    /**
     * The fragment's activity must be a BaseReaderActivity, because both the results path and
     * toPageRect cast to it.
     */
    private DetailInteractor.Callback searchCallback = new DetailInteractor.Callback() {

        @Override
        public void onSuccess(SearchResults data) {
            if (searchFragment == null) {
                return;
            }
            List<SearchResult> ralsaviaResults = new ArrayList<>();

            IssueContent content = ((BaseReaderActivity)searchFragment.getActivity()).getViewState();

            for(SearchHit hit: data.getHits()) {

                List<Bounds> hitRects = hit.getWordMatches();

                // One rectangle per word match, so a hit with no matches gets an empty array.
                Rect[] highlights = new Rect[hitRects.size()];

                if(!hitRects.isEmpty()) {
                    for (int i = 0; i < hitRects.size(); i++) {
                        // convert page rect
                        highlights[i] = toPageRect(hit, new Rect(hitRects.get(i).getBounds()));
                    }
                }

                SearchResult res = new SearchResult(hit.getHighlight(), null, "", highlights);
                res.setPageNumber(Integer.valueOf(hit.getPageId()));
                // The page image is looked up at pageId minus one, while the page number and the
                // page lookup in toPageRect use pageId itself.
                res.setImageUri(content.getPageImageUri(hit.getPageId() - 1));

                ralsaviaResults.add(res);
            }

            searchFragment.addResults(ralsaviaResults);
        }

        // flips the rect vertically within the page bounds
        private Rect toPageRect(SearchHit hit, Rect res) {
            PPPage page = ((BaseReaderActivity)searchFragment.getActivity()).getIssue().getPage(hit.getPageId());

            int hei = res.height();

            res.top = page.getBounds().height() - res.top - hei;
            res.bottom = res.top + hei;

            return res;
        }

        @Override
        public void onError(ErrorMessageSource source) {
            if (searchFragment == null) {
                return;
            }
            searchFragment.onSearchComplete(source.getMessage());
        }
    };

    public ReaderSearchPresenter(DetailInteractor service) {

        this.searchService = service;

    }

    @Override
    public void attachTo(SearchFragment fragment) {
        searchFragment = fragment;
    }

    @Override
    public void search(int pageIndex, String query) {
        // The query is trimmed and then URL-encoded, so "red car " is sent as "red+car".
        this.searchService.loadDetail(searchCallback, pageIndex, URLEncoder.encode(query.trim()));
    }

    @Override
    public void onAttach(Context ctx) {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDetach() {
        // clear bindings to view
        searchFragment = null;
    }
}
