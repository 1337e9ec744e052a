package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.issues.PageLoader;
import com.ralsavia.paperlitsp.presentation.view.FeedView;

public class IssueListPresenter implements PresenterLifecycle {

    private FeedView view;
    private final PageLoader pageLoader;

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

    public void loadIndex(int index) {
        this.selectedIndex = index;
        load(false);
        showLoadingState();
        view.scrollToTop();
    }

    private void showLoadingState() {
        view.showChannelTitle();
    }

    public void load(boolean showLoading) {
        showLoading();
        loadData(showLoading);
    }

    public void loadData(boolean showLoading) {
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

    private PageLoader.Callback callback = new PageLoader.Callback() {
        @Override
        public void onLoaded(NewsItemList newsItemList) {
            IssueListPresenter.this.onIssueLoaded(newsItemList);
        }

        @Override
        public void onUpdated(NewsItemList newsItemList) {
            onIssueUpdated(newsItemList);
        }

        @Override
        public void onEmpty() {
            onFeedLoading();
        }

        @Override
        public void onLoading() {
            onNoFeedList();
        }

        @Override
        public void onRefreshRequired() {
            onEmptyFeed();
        }

        @Override
        public void onError(ErrorMessageSource errorMessageSource) {
            onTransactionReceived(errorMessageSource);
        }
    };

    private void onEmptyFeed() {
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

    private void onIssueLoaded(NewsItemList data) {
        if(view != null){
            view.addFeed(data);
        }
        hideLoading();
    }

    private void onFeedLoading() {
        if(view != null) {
            view.showFeedError();
        }
    }

    private void onIssueUpdated(NewsItemList newsItemList) {
        if(view != null){
            view.setFeeds(newsItemList);
        }
    }

    private void onTransactionReceived(ErrorMessageSource transaction) {
        if(view != null) {
            view.showMessage(transaction.getMessage());
        }
        onNoFeedList();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
