/*
 * Declares one contract for template-driven layout lookups and view setup. Callers pass a template
 * or item id, often with a ConfigurationView and a Context. They get back sizes, flags, strings,
 * layout managers or Rects, or fully built views such as banners, bottom bars and issue view
 * holders. Nothing here fixes any behaviour; each result comes from the implementing class, so
 * treat every method as a lookup keyed by its id.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.NewsstandBottomBar;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.NewsstandBannersContainer;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;

public interface LayoutMetrics {
    /**
     * Style-keyed Rect lookup that needs an Activity; its Context-based counterpart is
     * getRectValueA further down.
     */
    Rect getRectValueB(Activity activity, int style);

    /**
     * Writes its result straight into the given PPTextView instead of returning a value, with the
     * ConfigurationView as a styling input.
     */
    void setTextStyle(int style, ConfigurationView liveConfig, PPTextView textView);

    int getStringValueA(String templateId);

    int getStringValueB(String templateId, int mode);

    /**
     * The three layout-manager factories each take a template and an Activity, but
     * createLayoutManagerC takes the Activity first, so check the argument order when switching
     * between them.
     */
    RecyclerView.LayoutManager createLayoutManagerA(int template, Activity activity);

    RecyclerView.LayoutManager createLayoutManagerB(int template, Activity activity);

    RecyclerView.LayoutManager createLayoutManagerC(Activity activity, int template);

    /**
     * Receives the list of SizeListener callbacks together with the item id and answers with a
     * single flag.
     */
    boolean isListEnabled(int itemId, ArrayList<SizeListener> listeners);

    int getStringValueC(String templateId);

    int getStringValueD(String templateId);

    String getStringValueE(String templateId);

    /**
     * The view-setup methods from here to applyViewStateC share one set of inputs (item id,
     * ConfigurationView, parent View, Context) but not one argument order, so match each signature
     * exactly.
     */
    void applyViewLayout(Context context, View parent, int itemId, ConfigurationView configuration);

    int getViewValueA(int itemId, ConfigurationView configuration, Context context, View parent);

    int getViewValueB(int itemId, ConfigurationView configuration, View parent, Context context);

    void applyConfigToView(ConfigurationView configuration, View view, Context context);

    void applyViewStateB(int itemId, ConfigurationView configuration, View parent, Context context);

    void applyViewStateC(int itemId, ConfigurationView configuration, View parent, Context context);

    /**
     * Takes a primary and a secondary PPTextView together and returns a single int.
     */
    int getTextValue(int itemId, PPTextView primaryView, PPTextView secondaryView, ConfigurationView configuration, Context context);

    boolean isFragmentActive(Context context, int itemId, TabbedFragment fragment);

    float getFloatValue(Context context, int itemId);

    Rect getRectValueA(Context context, int itemId);

    void setTextViewValue(int itemId, TextView textView);

    /**
     * Two different IssueActions types meet here: the imported one from the reader navigation
     * package and the fully qualified presenter one, and the full name is what tells them apart.
     */
    SelectionViewCallbacks createIssueViewHolder(int itemId, FragmentActivity activity, IssueModel issue, IssueActions issueActions, int selectedMenuId, com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions);

    /**
     * Same inputs as createIssueViewHolder minus the selected menu id.
     */
    SelectionViewCallbacks createIssueViewHolderDefault(int itemId, FragmentActivity activity, IssueModel issue, IssueActions issueActions, com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions);

    /**
     * Factories that return whole components for a style id instead of plain values.
     */
    NewsstandBannersContainer createBannersContainer(Activity activity, int style);

    NewsstandBottomBar createBottomBar(Activity activity, int style);

    int getActivityValue(Activity activity, int style, int startRow);

    void applyViewState(Context context, int style, boolean selected, View v, ConfigurationView configuration);

    boolean isFragmentEnabled(int style, FragmentActivity activity);

    boolean isContextEnabled(int style, Context context);

    boolean isContextEnabledB(Context context, int style);

    /**
     * Of the three bind methods, only bindViewHolderB has no item id; all receive the adapter
     * position of the SPViewHolder being bound.
     */
    void bindViewHolderA(int itemId, Context context, ConfigurationView configuration, SPViewHolder viewHolder, int position);

    void bindViewHolderB(Context context, ConfigurationView configuration, SPViewHolder viewHolder, int position);

    void bindViewHolderC(int itemId, Context context, ConfigurationView configuration, SPViewHolder viewHolder, int position);

    boolean isItemVisibleB(int itemId);

    boolean isItemVisibleC(int itemId);

    boolean isItemVisibleD(int itemId);

    boolean isNonBannerTemplate(int itemId);

    boolean isItemSelectedM(int itemId);

    boolean isItemEnabledI(int itemId);

    boolean isItemEnabledJ(int itemId);

    boolean isIntValueH(int itemId);

    boolean isIntValueK(int itemId);

    boolean isIntValueM(int itemId);

    boolean isIntValueO(int itemId);

    boolean isIntValueN(int itemId);

    boolean isIntValueZ(int itemId);

    boolean isIntValueX(int itemId);

    boolean isIntValueY(int itemId);

    boolean isItemHiddenQ(int itemId);

    boolean isHome7Template(int itemId);

    boolean isItemHiddenS(int itemId);

    boolean isItemHiddenU(int itemId);

    boolean isItemHiddenT(int itemId);

    boolean isItemHiddenV(int itemId);

    int getIntValueU(int itemId);

    int getIntValueT(int itemId);

    int getIntValueP(int itemId);

    int getIntValueW(int itemId);

    int getIntValueV(int itemId);

    int getItemSpacingA(int itemId);

    int getItemSizeF(int itemId);

    int getItemSizeG(int itemId);

    int getItemSizeH(int itemId);

    int getItemOffsetK(int itemId);

    int getIntValueJ(int itemId);

    int getIntValueL(int itemId);

    int getIntValueE(int itemId);

    int getIntValueI(int itemId);

    int getIntValueD(int itemId);

    /**
     * Takes a phone flag alongside the item id and returns an int.
     */
    int getBooleanValue(boolean phone, int itemId);

    int getContextResValue(Context context, int itemId);

    int getContextValue(int itemId, Context context);

    int getItemPaddingP(int itemId);

    boolean isItemSelectedL(int itemId);

    boolean isItemSelectedN(int itemId);

    boolean isItemSelectedO(int itemId);

    int getLayoutValue(int itemId);

    /**
     * The only lookup with no arguments, so its value does not depend on any item.
     */
    int getDefaultLayoutValue();

    String getStringValueF(int itemId);

    String getStringValueG(int itemId);

    String getStringValueH(int itemId);

    int getIntValueG(int itemId);

    int getIntValueF(int itemId);

    int getIntValueC(int itemId);

    int getIntValueB(int itemId);

    /**
     * Callback type handed to isListEnabled; each call delivers a width and a height together.
     */
    interface SizeListener {
        void onSizeChanged(int width, int height);
    }
}
