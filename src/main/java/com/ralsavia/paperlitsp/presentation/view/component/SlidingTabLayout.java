package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueFragmentPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.NativeHomePagerAdapter;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link Activity} or
 * {@link Fragment} call
 * {@link #setViewPager(ViewPager, boolean)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface which provides you complete control over
 * which color is used for any individual position.
 * <p>
 * The views used as tabs can be customized by calling {@link #setTabLayoutIds(int, int)},
 * providing the id of your custom layout.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child, holding one tab view per pager page, in page order.
     */
    private final SlidingTabStrip tabStrip;
    private int selectedTextColor = Color.BLACK;
    private int unselectedTextColor = Color.WHITE;
    private int textColor;
    private int scrollOffset;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabLayoutResId;
    private int tabTextViewId;
    /**
     * Index in this list matches the page position of each tab.
     */
    private List<PPTextView> tabTextViews = new ArrayList<>();
    /**
     * populateTabs clicks this tab when hasToScroll is set. It must name an existing tab, since
     * getChildAt returns null outside the tab range.
     */
    private int currentTab = 0;

    @Inject
    BitmapDrawableLoader tabIconLoader;

    @Inject
    LayoutMetrics tabStyle;
    @Inject
    ConfigurationView configurationView;

    /**
     * Injection also runs in the three-argument constructor this delegates to.
     */
    public SlidingTabLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        injectDependencies();
    }

    public SlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        injectDependencies();

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);
        textColor = ViewUtils.getColor(context, R.color.primary_tint_color_1);

        final float density = getResources().getDisplayMetrics().density;
        // 24dp in pixels; at density 2.0 this is 48 px, the gap kept before a non-first selected
        // tab.
        scrollOffset = (int) (24 * density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void injectDependencies() {
        if (!isInEditMode()) {
            ComponentInjector.inject(this);
        }
    }

    /**
     * Later tabs pick this up too, since setTabTitle reads the field.
     */
    public void setTextColor(final int textColor) {
        this.textColor = textColor;
        for (final PPTextView textView : tabTextViews) {
            textView.setTextColor(this.textColor);
        }
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(final TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color as an array will lead to the color being used for all
     * tabs, two colors will be used alternatively, etc.
     *
     * @param colors colors to use as indicators for the selected tab.
     */
    public void setSelectedIndicatorColors(final int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the border color for the tabs
     *
     * @param color colors to use as border for the tab.
     */
    public void setBottomBorderColor(final int color) {
        tabStrip.setBottomBorderColor(color);
    }

    /**
     * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
     * Providing one color as an array will lead to the color being used for all tabs, two colors
     * will be used  alternatively, etc.
     *
     * @param colors colors to use as dividers between tab for the tab.
     */
    public void setDividerColors(final int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
     * required to set any {@link ViewPager.OnPageChangeListener} through this method.
     * This is so that the layout can update it's scroll position correctly.
     *
     * @see ViewPager#setOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void setOnPageChangeListener(final ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     *
     * @param layoutResId Layout id to be inflated
     * @param textViewId  id of the {@link TextView} in the inflated view
     */
    public void setTabLayoutIds(final int layoutResId, final int textViewId) {
        tabLayoutResId = layoutResId;
        tabTextViewId = textViewId;
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(final ViewPager viewPager, final boolean hasToScroll) {
        // Old tabs are removed first; a null pager leaves the strip empty.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener set directly on the pager. Outside listeners get events
            // only through setOnPageChangeListener, which TabPageChangeListener forwards to.
            viewPager.setOnPageChangeListener(new TabPageChangeListener());
            populateTabs(hasToScroll);
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setTabLayoutIds(int, int)}.
     */
    protected PPTextView createDefaultTabView(final Context context) {
        final PPTextView textView = new PPTextView(context);
        textView.setGravity(Gravity.CENTER);
        // Size and padding come from tabStyle for selectedTemplate, so the template must be set
        // before setViewPager.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabStyle.getFloatValue(context, selectedTemplate));

        tabStyle.setTextViewValue(selectedTemplate, textView);

        if (RalsaviaUtilities.isHoneycombOrLater()) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        final Rect padding = tabStyle.getRectValueA(context, selectedTemplate);
        textView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        return textView;
    }

    private void populateTabs(final boolean hasToScroll) {
        final PagerAdapter adapter = viewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener();

        // Views from the previous population are passed to hideView before the list is cleared.
        for (final View textView : tabTextViews) {
            configurationView.hideView(textView);
        }
        tabTextViews.clear();

        // Assumes the pager already has an adapter.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            PPTextView tabTitleView = null;
            PPTextView tabTextView = null;

            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = (PPTextView) tabView.findViewById(tabTextViewId);
                // A custom layout must contain this id; the result is used without a null check.
                tabTextView = tabView.findViewById(R.id.sliding_tab_view_text_view_custom);
                tabTextView.setBackgroundColor(getResources().getColor(R.color.transparent));

                // If there, set associated images to each backgrounds
                if ((adapter instanceof IssueFragmentPagerAdapter) && (!((IssueFragmentPagerAdapter) adapter).getTabIconName(i).isEmpty())) {
                    ImageView tabImageViewSelected = tabView.findViewById(R.id.sliding_tab_view_image_view_selected);
                    ImageView tabImageViewUnselected = tabView.findViewById(R.id.sliding_tab_view_image_view_unselected);

                    tabImageViewSelected.setBackgroundColor(getResources().getColor(R.color.transparent));
                    tabImageViewUnselected.setBackgroundColor(getResources().getColor(R.color.transparent));

                    String imageName = ((IssueFragmentPagerAdapter) adapter).getTabIconName(i);
                    int size = (int) getResources().getDimension(R.dimen.sliding_tab_view_image_view_size);
                    tabImageViewSelected.setImageDrawable(tabIconLoader.load(imageName + "-filled", size));
                    tabImageViewUnselected.setImageDrawable(tabIconLoader.load(imageName, size));
                }
            }

            // If we didn't been able to load the custom layout, use the default
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // If we couldn't find a TextView in the custom layout, use the default
            if (tabTitleView == null && PPTextView.class.isInstance(tabView)) {
                tabTitleView = (PPTextView) tabView;
            }

            if (tabTextView == null) {
                tabTextView = tabTitleView;
            }

            if (tabTextView != null) {
                setTabTitle(adapter, i, tabTextView);
            }

            tabStyle.setTextStyle(selectedTemplate, configurationView, tabTextView);

            tabView.setOnClickListener(tabClickListener);

            tabTextViews.add(tabTextView);
            tabStrip.addView(tabView);
        }

        // Must run after all tabs are added, since its callbacks recolor every strip child.
        loadTabColors();

        if (hasToScroll) {
            tabStrip.getChildAt(currentTab).performClick();
        }
    }

    private void setTabTitle(final PagerAdapter adapter, final int i, final PPTextView tabTextView) {

        tabTextView.setText(adapter.getPageTitle(i));

        // Only these two adapter types link a tab to a configuration value; others get just the
        // page title.
        if ((adapter instanceof NativeHomePagerAdapter) && (configurationView != null)) {
            configurationView.setTextHint(((NativeHomePagerAdapter) adapter).getTabConfigValue(i), tabTextView);
        } else if (adapter instanceof IssueFragmentPagerAdapter) {
            configurationView.setTextHint((int) ((IssueFragmentPagerAdapter) adapter).getTabResourceId(i), tabTextView);
        }

        tabTextView.setTextColor(textColor);
        tabTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Tab views are passed to hideView here, as in populateTabs when tabs are rebuilt.
        for (final PPTextView textView : tabTextViews) {
            configurationView.hideView(textView);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Scroll to the selected tab.
     * <p>
     * positionOffset: 0 means that only the left of selected tab is shown, 0.5 means 50% of selected tab is shown,
     * 1 means that only the right of selected tab is shown
     */
    private void scrollToTab(final int tabIndex, final int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            // positionOffset is in pixels here: onPageScrolled passes the page fraction times the
            // tab width, so 0.5 of a 200 px tab gives 100.
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // Only the first tab at rest aligns flush left. Otherwise, for example, left 300 plus
            // offset 100 minus 48 gives 352, leaving part of the previous tab visible.
            if ((tabIndex > 0) || (positionOffset > 0)) {
                // If we're not at the first child and are mid-scroll, make sure to offset
                // the scroll to the left by the scroll offset
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    private void loadTabColors() {
        // Colors and icon tinting apply only to custom tab layouts; default tabs keep textColor.
        if (tabLayoutResId <= 0) {
            return;
        }

        tabStrip.setHidden(true);

        int selectedTextColorIndex = tabStyle.getIntValueT(selectedTemplate);
        // -1 means this template defines no color resource, so the current color is kept.
        if (selectedTextColorIndex != -1) {
            selectedTextColor = getResources().getColor(selectedTextColorIndex);
        }
        int unselectedTextColorIndex = tabStyle.getIntValueV(selectedTemplate);
        if (unselectedTextColorIndex != -1) {
            unselectedTextColor = getResources().getColor(unselectedTextColorIndex);
        }

        int tabStripCellIndex = tabStyle.getIntValueU(selectedTemplate);
        configurationView.setConfigurationItem(tabStripCellIndex, new ViewTarget(tabStrip) {
            @Override
            public void setData(final Object value) {
                // Live values arrive as color strings. An unparseable one falls back to black, and
                // every tab is recolored.
                selectedTextColor = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
                updateTabIconColors();
            }
        });

        tabStripCellIndex = tabStyle.getIntValueW(selectedTemplate);
        configurationView.setConfigurationItem(tabStripCellIndex, new ViewTarget(tabStrip) {
            @Override
            public void setData(final Object value) {
                unselectedTextColor = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
                updateTabIconColors();
            }
        });
    }

    private void updateTabIconColors() {
        int color;
        // Requires viewPager to be set. Tabs without image views or drawables skip the icon step;
        // the custom text view takes the same color.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ImageView tabImageViewSelected = tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_selected);
            ImageView tabImageViewUnselected = tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_unselected);
            // The current page shows its tinted filled icon and hides the plain one; other tabs do
            // the reverse.
            if (viewPager.getCurrentItem() == i) {
                color = selectedTextColor;

                if ((tabImageViewSelected != null) && (tabImageViewSelected.getDrawable() != null)) {
                    tabImageViewSelected.setVisibility(View.VISIBLE);
                    tabImageViewSelected.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
                if (tabImageViewUnselected != null) {
                    tabImageViewUnselected.setVisibility(View.INVISIBLE);
                }
            } else {
                color = unselectedTextColor;
                if (tabImageViewSelected != null) {
                    tabImageViewSelected.setVisibility(View.INVISIBLE);
                }
                if ((tabImageViewUnselected != null) && (tabImageViewUnselected.getDrawable() != null)) {
                    tabImageViewUnselected.setVisibility(View.VISIBLE);
                    tabImageViewUnselected.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }

            PPTextView tabTextViewCustom = tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_text_view_custom);
            if (tabTextViewCustom != null) {
                tabTextViewCustom.setTextColor(color);
            }
        }
    }

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

        /**
         * @return return the color of the divider drawn to the right of {@code position}.
         */
        int getDividerColor(int position);
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            // Events for positions without a tab are ignored.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // The indicator and scroll follow the drag continuously; the outside listener is
            // notified last.
            tabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
            // Stored so onPageSelected can tell a settled selection from one reached by dragging.
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(final int position) {
            // When idle, the strip is moved here directly. During a drag, onPageScrolled already
            // tracks the position.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            updateTabIconColors();

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(final View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i, false);
                }
            }
            // Also recolors when the clicked page is already current, for which ViewPager reports
            // no selection.
            updateTabIconColors();
        }
    }

    public void setCurrentTab(final int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * Template index passed to tabStyle for sizes, padding, styles and colors; set it before
     * setViewPager.
     */
    private int selectedTemplate;

    public void setSelectedTemplate(final int selectedTemplate) {
        this.selectedTemplate = selectedTemplate;
    }

    //clear all programmatically created views
    public void clearTabViews() {
        // Only custom-layout tabs carry these ids, so default tabs return early.
        if (tabLayoutResId <= 0) {
            return;
        }

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ImageView tabImageViewSelected = tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_selected);
            ImageView tabImageViewUnselected = tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_image_view_unselected);
            PPTextView tabTextViewCustom = tabStrip.getChildAt(i).findViewById(R.id.sliding_tab_view_text_view_custom);

            configurationView.hideView(tabImageViewSelected);
            configurationView.hideView(tabImageViewUnselected);
            configurationView.hideView(tabTextViewCustom);
        }
        configurationView.hideView(tabStrip);
    }
}
