/*
 * Contract a feed screen implements so a presenter can replace or append news items, scroll, jump
 * to a position and report an empty list.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.domain.NewsItemList;

public interface FeedView extends BaseView {

    void scheduleRefresh();

    void setFeeds(NewsItemList newsItemList);

    void addFeed(NewsItemList newsItemList);

    void showChannelTitle();

    void scrollToTop();

    void hideLoadingItem();

    void showFeedPosition(int position);

    void renderNoFeedList();

}
