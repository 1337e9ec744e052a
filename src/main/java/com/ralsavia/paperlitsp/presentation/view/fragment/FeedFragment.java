/*
 * Shows the news items of one channel, as an asymmetric grid when the layout has that view and as
 * a vertical list otherwise, with swipe-to-refresh and paging. It acts as the FeedView of
 * IssueListPresenter: onActivityCreated picks the channel from saved state or arguments, and
 * loadChannel hands this view to the presenter and loads that index. The presenter then calls back
 * into addFeed, setFeeds, showChannelTitle and the loading methods. A tap forwarded as
 * showFeedPosition indexes into the feeds list that setFeeds stored, opening webpage items in
 * PPHeaderActivity and others as FeedDetailsFragment through the navigator.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.NewsItem;
import com.ralsavia.paperlitcore.domain.NewsItemList;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.JsonCallback;
import com.ralsavia.paperlitsp.internal.utils.NavigationHandler;
import com.ralsavia.paperlitsp.presentation.presenters.IssueListPresenter;
import com.ralsavia.paperlitsp.presentation.view.FeedView;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.FeedListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.drawing.SpacingItemDecoration;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricAdapterWrapper;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

import org.json.JSONObject;

public class FeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, JsonCallback,
        FeedView {

    /**
     * Which of the two list views the layout binds decides the mode; setupRecyclerView and
     * scrollToTop check this one first.
     */
    @BindView(R.id.recyclerView)
    AsymmetricRecyclerView asymmetricListView;

    IssueListPresenter presenter;

    NavigationHandler navigator;

    AppConfiguration appSettings;

    ConfigurationView themeManager;

    @BindView(R.id.feed_listview)
    RecyclerView feedListView;

    LayoutHelper refreshNotifier;

    private Unbinder unbinder;

    private static final String FEED_FRAGMENT_BUNDLE_CHANNEL_ID = "FeedFragment.channelId";
    private static final String FEED_FRAGMENT_BUNDLE_CHANNEL_TITLE = "FeedFragment.channelTitle";
    private String channelTitle;
    @BindView(R.id.inner_toolbar)
    View innerToolbar;
    @BindView(R.id.inner_toolbar_title)
    PPTextView innerToolbarTitle;
    /**
     * Null until setFeeds runs; openFeed reads positions from it, so they must match the adapter's
     * list.
     */
    private List<NewsItem> feeds;
    /**
     * Always the inner FeedListAdapter, including in grid mode where a wrapper is what the view
     * holds, so setFeeds can update it in both modes.
     */
    private FeedListAdapter adapter;

    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.feed_noitem)
    PPTextView noFeedsAvailableTextView;

    public FeedFragment() {
    }

    public static Fragment newInstance(int sourceId, String channelTitle) {
        Bundle args = new Bundle();
        args.putInt(FEED_FRAGMENT_BUNDLE_CHANNEL_ID, sourceId);
        args.putString(FEED_FRAGMENT_BUNDLE_CHANNEL_TITLE, channelTitle);
        Fragment fragment = new FeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Injection must come before the setup calls, since setupThemeListener reads appSettings
        // and themeManager.
        ComponentInjector.inject(this);

        setupRecyclerView();
        setupSwipeRefresh();
        setupThemeListener();

        return view;
    }

    private void setupThemeListener() {
        // The toolbar theme is tied to the color setting only when the platform flag is on.
        if (appSettings.isPlatformEnabled()) {
            themeManager.setConfigurationItem(R.string.key_primary_background_color_1, new ViewTarget(innerToolbar) {
                @Override
                public void setData(Object data) {
                    RalsaviaUtilities.setBackgroundWithAlpha(
                            RalsaviaUtilities.getColorIntOrDefault(data.toString(), Color.BLACK),
                            0.85f, innerToolbar);
                }
            });
        }
    }

    private void loadChannel(int indexPosition) {
        presenter.setView(this);
        presenter.loadIndex(indexPosition);
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the presenter's current index rather than the original argument, so after
        // updateChannel a recreated fragment reloads the channel the user switched to.
        outState.putInt(FEED_FRAGMENT_BUNDLE_CHANNEL_ID, presenter.getSelectedIndex());
        outState.putString(FEED_FRAGMENT_BUNDLE_CHANNEL_TITLE, channelTitle);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached on each resume; onDestroy detaches it.
        presenter.onAttach(getContext());
    }

    @Override
    public void showFeedPosition(int position) {
        openFeed(position);
    }

    private void openFeed(int feedPosition) {
        final NewsItem newsItem = feeds.get(feedPosition);

        if (isWebpageFeed(newsItem)) {
            openFeedInActivity(newsItem);
        } else {
            openFeedDetails(newsItem);
        }

        // The screen path is built by replacing the placeholder: a title "Sports" gives
        // "channelDetail/Sports".
        analytics.trackScreenView("channelDetail", "channelDetail/{channelDetailTitle}".replace("{channelDetailTitle}", newsItem.getTitle()), getActivity());
    }

    private boolean isWebpageFeed(NewsItem newsItem) {
        // The comparison ignores case, so a type of "WebPage" also opens in PPHeaderActivity.
        return newsItem.getString("type").toLowerCase().equals("webpage");
    }

    // Use simple activity  header with webview
    private void openFeedInActivity(NewsItem newsItem) {
        FragmentActivity activity = getActivity();
        // Skips the launch when the fragment is no longer attached.
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, PPHeaderActivity.class);
        intent.setData(newsItem.getUrl());
        activity.startActivity(intent);
    }

    private void openFeedDetails(NewsItem newsItem) {
        Fragment fragment = FeedDetailsFragment.newInstance(channelTitle, newsItem);
        // With no navigator, the details fragment is built but never shown.
        if (this.navigator != null) {
            this.navigator.pushFragment(fragment, channelTitle,
                    "FeedDetailsFragment.Fragment");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int sourceId;
        // Saved state wins over arguments, keeping a channel switched by updateChannel across
        // recreation.
        if (savedInstanceState != null) {
            this.channelTitle = savedInstanceState.getString(FEED_FRAGMENT_BUNDLE_CHANNEL_TITLE);
            sourceId = savedInstanceState.getInt(FEED_FRAGMENT_BUNDLE_CHANNEL_ID);
        } else {
            this.channelTitle = getArguments().getString(FEED_FRAGMENT_BUNDLE_CHANNEL_TITLE);
            sourceId = getArguments().getInt(FEED_FRAGMENT_BUNDLE_CHANNEL_ID);
        }

        loadChannel(sourceId);
    }

    @Override
    public void onResult(JSONObject obj) {
        // org.json's optInt and optString give 0 and "" for missing keys, so a reply without a
        // title later hides the toolbar in showChannelTitle.
        updateChannel(obj.optInt("channelId"), obj.optString("channelTitle"));
    }

    public void updateChannel(final int channelId, final String channelTitle) {
        Logger.debug(FeedFragment.class.getSimpleName() + ".updateChannel(" + channelId + ") ");
        // The title is set before the presenter switches index, so showChannelTitle can show the
        // new title.
        this.channelTitle = channelTitle;
        presenter.selectIndex(channelId);
    }

    private void setupRecyclerView() {
        if (asymmetricListView != null) {
            // asymmetric recyclerview ==> magazine mode

            // Configuration: number of columns and grid spacing
            int numColumns = RalsaviaUtilities.isPortrait(getActivity()) ? 3 : 4;
            int gridSpacing = 3;

            asymmetricListView.setRequestedColumnCount(numColumns);
            asymmetricListView.addItemDecoration(new SpacingItemDecoration(gridSpacing));
            asymmetricListView.setRequestedHorizontalSpacing(gridSpacing);

            adapter = new FeedListAdapter(getActivity(), asymmetricListView, this);


            asymmetricListView.setAdapter(new AsymmetricAdapterWrapper<>(getContext(),
                    asymmetricListView, adapter));


        } else {
            // normal recyclerview ==> web mode
            final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            feedListView.setLayoutManager(layoutManager);
            adapter = new FeedListAdapter(getActivity(), feedListView, this);
            feedListView.setAdapter(adapter);
            feedListView.addItemDecoration(new SpacingItemDecoration(3));


        }
    }

    @Optional
    @Override
    public void renderNoFeedList() {
        showNoFeeds();
    }

    @Override
    public void scheduleRefresh() {
        // The presenter asks for this; refreshNotifier then calls onRefresh, and onDestroy
        // unregisters it.
        refreshNotifier.register(getActivity(), this::onRefresh);
    }

    @Override
    public void showChannelTitle() {
        final int visibility;
        // A null or empty title hides the whole inner toolbar; otherwise the toolbar is shown with
        // the title.
        if (StringUtils.isEmpty(channelTitle)) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        innerToolbar.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            innerToolbarTitle.setText(channelTitle);
        }
    }

    @Override
    public void addFeed(NewsItemList news) {
        List<NewsItem> items = news.getItems();
        // A null or empty item list shows the no-items text instead of the list.
        if (items != null && items.size() > 0) {
            setFeeds(news);
            showFeedList();
        } else {
            renderNoFeedList();
        }
    }

    private void showFeedList() {
        // Null checks are needed because a layout binds only one of the two list views.
        if (this.noFeedsAvailableTextView != null) {
            noFeedsAvailableTextView.setVisibility(View.GONE);
        }
        if (feedListView != null) {
            this.feedListView.setVisibility(View.VISIBLE);
        }
        if (this.asymmetricListView != null) {
            this.asymmetricListView.setVisibility(View.VISIBLE);
        }
    }

    private void showNoFeeds() {
        if (this.noFeedsAvailableTextView != null) {
            this.noFeedsAvailableTextView.setVisibility(View.VISIBLE);
        }
        if (this.feedListView != null) {
            this.feedListView.setVisibility(View.GONE);
        }
        if (this.asymmetricListView != null) {
            this.asymmetricListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        if (this.presenter != null) {
            // Passes true to load; the swipe indicator is cleared as soon as the load is
            // requested.
            this.presenter.load(true);
        }
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is detached, then nulled so a later onRefresh skips it.
        if (this.presenter != null) {
            this.presenter.onDetach();
        }

        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout = null;
        }
        this.presenter = null;
        this.refreshNotifier.unregister();
        super.onDestroy();
    }

    @Override
    public void showLoading() {
        // The host activity must be a PPNativeHomeActivity, or the cast throws ClassCastException.
        PPNativeHomeActivity rootActivity = (PPNativeHomeActivity) getActivity();
        if (rootActivity != null) {
            rootActivity.showLoadingIndicator();
        }
    }

    @Override
    public void hideLoading() {
        Logger.debugFull(FeedFragment.class.getSimpleName() + " - hideLoading()");
        showHomeMessage("FeedFragment.FragmentContainer");
        PPNativeHomeActivity rootActivity = (PPNativeHomeActivity) getActivity();
        if (rootActivity != null) {
            rootActivity.hideLoadingIndicator();
        }
    }

    /**
     * @return A context used for the context of the view.
     */
    @Override
    public Context getContext() {
        // Every getContext call in this class returns the activity, which is null while the
        // fragment is detached.
        return getActivity();
    }

    /**
     * Replaces the feeds shown by the adapter with the given list.
     *
     * @param feedList A list of feeds to be displayed.
     */
    @Override
    public void setFeeds(NewsItemList feedList) {
        this.feeds = feedList.getItems();
        if (this.adapter != null) {
            // The paging row is removed before the new list is set, and the load-more callback is
            // set again for the next page.
            this.adapter.hideLoadingItem();
            this.adapter.setFeeds(this.feeds);
            this.adapter.setCallback(this::loadMoreFeeds);
            this.adapter.notifyDataSetChanged();
        }
    }

    private void loadMoreFeeds() {
        // Clearing the callback stops the adapter from asking for another page until setFeeds sets
        // it again.
        this.adapter.setCallback(null);
        this.adapter.showLoadingItem();
        this.presenter.reload();
    }

    @Override
    public void scrollToTop() {
        // The grid is scrolled when present; otherwise the plain list is.
        if (asymmetricListView != null) {
            asymmetricListView.smoothScrollToPosition(0);
        } else if (feedListView != null) {
            feedListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void hideLoadingItem() {
        this.adapter.hideLoadingItem();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (themeManager != null) {
            // Undoes the toolbar theme target before unbind releases the views bound in
            // onCreateView.
            themeManager.hideView(innerToolbar);
        }
        unbinder.unbind();
    }

    @Override
    public void showNotice(int start, int count) {
    }

    @Override
    public void showMessage(String message) {
    }

}
