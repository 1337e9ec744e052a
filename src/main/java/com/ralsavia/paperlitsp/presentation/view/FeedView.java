package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.domain.NewsItemList;

public interface FeedView extends BaseView {

    void clearFeeds();

    void removeFeed(NewsItemList newsItemList);

    void addFeed(NewsItemList newsItemList);

    void showFeedLoading();

    void hideFeedLoading();

    void showFeedError();

    void showFeedPosition(int position);

    void renderNoFeedList();

}
