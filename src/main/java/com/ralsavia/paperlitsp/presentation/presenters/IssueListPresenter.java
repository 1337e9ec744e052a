/*
 * Shows a paged feed for the selected index by driving a PageLoader and sending its callback
 * results to an optional FeedView. onAttach starts the loader's sync. Choosing a new index resets
 * the loader, force-loads that index, shows the channel title and scrolls to the top. reload asks
 * for the current page without a reset. The view is cleared on detach and each callback checks it,
 * so results that arrive later reach no view.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.issues.PageLoader;
import com.ralsavia.paperlitsp.presentation.view.FeedView;

public class IssueListPresenter implements PresenterLifecycle {

    private FeedView view;
    private final PageLoader pageLoader;

    /**
     * The index every fetch asks for. It starts at 0, so calling selectIndex(0) before any other
     * load does nothing.
     */
    private int selectedIndex;

    public IssueListPresenter(PageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setView(FeedView view) {
        this.view = view;
    }

    @Override
    public void onAttach(Context context) {
        pageLoader.startSync();
    }

    @Override
    public void onPause() {
    }

    public void selectIndex(int index) {
        if (index == selectedIndex) {
            return;
        }
        loadIndex(index);
    }

    /**
     * Unlike selectIndex, this runs even for the current index. It needs a view already set,
     * because showChannelTitle and scrollToTop use the view without checking it.
     */
    public void loadIndex(int index) {
        this.selectedIndex = index;
        load(false);
        showChannelTitle();
        view.scrollToTop();
    }

    private void showChannelTitle() {
        view.showChannelTitle();
    }

    /**
     * The spinner is shown whenever a view is attached. The flag is only passed on to the loader.
     */
    public void load(boolean showLoading) {
        showLoading();
        loadData(showLoading);
    }

    public void loadData(boolean showLoading) {
        // Resetting before the forced load drops the loader's earlier state. reload skips both the
        // reset and the forcing.
        pageLoader.reset();
        fetchFeed(showLoading);
    }

    public void reload() {
        requestFeed();
    }

    private void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    private void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    private void fetchFeed(boolean showLoading) {
        this.pageLoader.loadPageForced(selectedIndex, callback, showLoading);
    }

    private void requestFeed() {
        this.pageLoader.loadPage(selectedIndex, callback);
    }

    @Override
    public void onDetach() {
        view = null;
        pageLoader.cancelLoad();
    }

    /**
     * Maps loader events to presenter methods. Loaded, no-feed, error and refresh-required events
     * hide the loading indicator. Updated and empty events leave it showing; an empty event only
     * hides the loading item.
     */
    private PageLoader.Callback callback = new PageLoader.Callback() {
        @Override
        public void onLoaded(NewsItemList newsItemList) {
            IssueListPresenter.this.onFeedLoaded(newsItemList);
        }

        @Override
        public void onUpdated(NewsItemList newsItemList) {
            onFeedUpdated(newsItemList);
        }

        @Override
        public void onEmpty() {
            onFeedEmpty();
        }

        @Override
        public void onNoFeeds() {
            onNoFeedList();
        }

        @Override
        public void onRefreshRequired() {
            scheduleRefresh();
        }

        @Override
        public void onError(ErrorMessageSource errorMessageSource) {
            onLoadError(errorMessageSource);
        }
    };

    private void scheduleRefresh() {
        if (view != null) {
            view.scheduleRefresh();
        }
        hideLoading();
    }

    private void onNoFeedList() {
        if(view != null) {
            view.renderNoFeedList();
        }
        hideLoading();
    }

    private void onFeedLoaded(NewsItemList data) {
        if(view != null){
            view.addFeed(data);
        }
        hideLoading();
    }

    private void onFeedEmpty() {
        if(view != null) {
            view.hideLoadingItem();
        }
    }

    private void onFeedUpdated(NewsItemList newsItemList) {
        if(view != null){
            view.setFeeds(newsItemList);
        }
    }

    /**
     * An error shows its message and then also renders the no-feed state, which hides loading.
     */
    private void onLoadError(ErrorMessageSource error) {
        if(view != null) {
            view.showMessage(error.getMessage());
        }
        onNoFeedList();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
