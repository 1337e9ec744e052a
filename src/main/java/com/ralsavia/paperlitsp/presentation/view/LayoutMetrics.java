package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenters.IssueActions;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment;
import com.ralsavia.reader.listener.IssueClickListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;

public interface LayoutMetrics {
    int getItemSpacing(int layout);

    boolean isTitleVisible(int layout);

    boolean isSubtitleVisible(int layout);

    boolean isDateVisible(int layout);

    boolean isPriceVisible(int layout);

    int getItemWidth(int layout);

    int getItemHeight(int layout);

    int getItemSize(int layout);

    boolean isItemEnabled(int layout);

    boolean isItemClickable(int layout);

    int getItemOffset(int layout);

    boolean isItemSelectable(int layout);

    boolean isMultiSelection(int layout);

    boolean isHorizontal(int layout);

    boolean isGrid(int layout);

    int getItemPadding(int layout);

    boolean isHeaderHidden(int layout);

    boolean isFooterHidden(int layout);

    boolean isToolbarHidden(int layout);

    boolean isBannerHidden(int layout);

    boolean isBottomBarHidden(int layout);

    boolean isDividerHidden(int layout);

    int getDefaultLayoutValue();

    int getLayoutValue(int layout);

    int getContextValue(int layout, Context context);

    int getViewValue(int layout, ConfigurationView configurationView, Context context, View view);

    int getConfiguredViewValue(int layout, ConfigurationView configurationView, View view, Context context);

    int getTextValue(int layout, PPTextView titleView, PPTextView subtitleView, ConfigurationView configurationView, Context context);

    int getActivityValue(Activity activity, int layout, int value);

    int getContextResValue(Context context, int layout);

    int getLayoutType(String name);

    int getLayoutTypeOrDefault(String name, int defaultValue);

    int getLayoutForMode(boolean enabled, int layout);

    RecyclerView.LayoutManager createLayoutManager(int layout, Activity activity);

    NewsstandBannersContainer createBannersContainer(Activity activity, int layout);

    SelectionViewCallbacks createIssueViewHolder(int layout, FragmentActivity activity, IssueModel issueModel, IssueClickListener clickListener, int position, IssueActions issueActions);

    SelectionViewCallbacks createIssueViewHolderDefault(int layout, FragmentActivity activity, IssueModel issueModel, IssueClickListener clickListener, IssueActions issueActions);

    void bindViewHolder(int layout, Context context, ConfigurationView configurationView, SPViewHolder holder, int position);

    void setTextViewValue(int layout, TextView view);

    void setTextStyle(int layout, ConfigurationView configurationView, PPTextView view);

    void applyViewState(Context context, int layout, boolean hidden, View view, ConfigurationView configurationView);

    void applyViewLayout(Context context, View view, int layout, ConfigurationView configurationView);

    void bindDefaultViewHolder(Context context, ConfigurationView configurationView, SPViewHolder holder, int position);

    void applyConfigToView(ConfigurationView configurationView, View view, Context context);

    boolean isFragmentEnabled(int layout, FragmentActivity activity);

    boolean isListEnabled(int layout, ArrayList<SizeListener> sizeListeners);

    boolean isFragmentActive(Context context, int layout, TabbedFragment fragment);

    float getFloatValue(Context context, int layout);

    int getSpanCount(int layout);

    int getSelectionType(String name);

    RecyclerView.LayoutManager createGridLayoutManager(int layout, Activity activity);

    NewsstandBottomBar createBottomBar(Activity activity, int layout);

    void bindSecondaryViewHolder(int layout, Context context, ConfigurationView configurationView, SPViewHolder holder, int position);

    void applyViewBackground(int layout, ConfigurationView configurationView, View view, Context context);

    boolean isEnabledInContext(int layout, Context context);

    int getCoverWidth(int layout);

    int getBannerType(String name);

    Rect getContentInsets(Context context, int layout);

    RecyclerView.LayoutManager createHorizontalLayoutManager(Activity activity, int layout);

    void applyViewTint(int layout, ConfigurationView configurationView, View view, Context context);

    int getCoverHeight(int layout);

    Rect getActivityInsets(Activity activity, int layout);

    String getLayoutName(String name);

    boolean isContextEnabled(Context context, int layout);

    int getTitleTextSize(int layout);

    int getSubtitleTextSize(int layout);

    int getTitleMaxLines(int layout);

    boolean hasHeader(int layout);

    int getBackgroundColor(int layout);

    int getTextColor(int layout);

    boolean hasFooter(int layout);

    int getGridMargin(int layout);

    boolean hasBanner(int layout);

    boolean hasBottomBar(int layout);

    boolean hasSearch(int layout);

    int getHeaderHeight(int layout);

    String getTitleFormat(int layout);

    String getDateFormat(int layout);

    String getPriceFormat(int layout);

    int getFooterHeight(int layout);

    int getCornerRadius(int layout);

    int getElevation(int layout);

    int getDividerHeight(int layout);

    boolean isFullWidth(int layout);

    boolean isCentered(int layout);

    boolean isScrollable(int layout);

    interface SizeListener {
        void onSizeChanged(int width, int height);
    }
}
