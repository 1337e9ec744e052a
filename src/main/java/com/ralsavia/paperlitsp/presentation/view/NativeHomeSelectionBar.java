/*
 * Horizontally scrolling tab strip with previous and next arrow buttons, built from SelectionItem
 * label and click-listener pairs. Callers clear and add items, mark one as selected, then call
 * updateNavigation with that index. That call enables or hides the arrows and scrolls the chosen
 * tab to the centre. The arrows and every tab register with the shared ConfigurationView under the
 * primary tint key so colour changes reach them. That listener must therefore be set before the
 * constructor reaches the buttons and before any addItem call.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralsavia.paperlitcore.configuration.ConfigurationItemView;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.util.HashMap;

public final class NativeHomeSelectionBar extends LinearLayout {
    private HorizontalScrollView scrollView;
    private LinearLayout selectionsContainer;
    private ImageButton prevButton, nextButton;
    /**
     * Public so SelectionBarInjector can assign it directly; the constructor and addItem both
     * dereference it without a null check.
     */
    public ConfigurationView liveConfigurationListener;
    private HashMap<String, String> items;

    public NativeHomeSelectionBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // Runs before the button setup below, which calls setLiveListenerToBtn and reads
        // liveConfigurationListener; that field must be non-null by then or construction fails.
        ComponentInjector.inject(this);
        // Attaching to this layout makes the inflated children our own, which lets the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.native_home_selection_bar, this, true);

        View findViewById = findViewById(R.id.selections_container_scrollview);
        this.scrollView = (HorizontalScrollView) findViewById;

        View findViewById2 = findViewById(R.id.selections_container);
        this.selectionsContainer = (LinearLayout) findViewById2;

        View findViewById3 = findViewById(R.id.btn_prev_selection);
        this.prevButton = (ImageButton) findViewById3;
        setLiveListenerToBtn(this.prevButton);


        View findViewById4 = findViewById(R.id.btn_next_selection);
        this.nextButton = (ImageButton) findViewById4;
        setLiveListenerToBtn(this.nextButton);
    }

    private final void updateButtonAlpha(ImageButton imageButton, boolean z) {
        Drawable drawable = imageButton.getDrawable();
        // Full opacity for an enabled arrow, 150 of 255 (about 59 percent) for a disabled one.
        drawable.setAlpha(z ? 255 : 150);
    }

    /**
     * Immutable pair of tab label and click listener that addItem turns into one tab.
     */
    public static final class SelectionItem {
        private final String text;
        private final View.OnClickListener listener;

        public SelectionItem(String str, View.OnClickListener onClickListener) {
            this.text = str;
            this.listener = onClickListener;
        }

        public final View.OnClickListener getListener() {
            return this.listener;
        }

        public final String getText() {
            return this.text;
        }
    }

    public final ConfigurationView getLiveConfigurationListener() {
        return this.liveConfigurationListener;
    }

    public final void setLiveConfigurationListener(ConfigurationView configurationView) {
        this.liveConfigurationListener = configurationView;
    }

    public final HashMap<String, String> getItems() {
        return this.items;
    }

    public final void setItems(HashMap<String, String> hashMap) {
        this.items = hashMap;
    }

    private final void setLiveListenerToBtn(ImageButton imageButton) {
        ConfigurationView configurationView = this.liveConfigurationListener;
        // Registers a target under the primary tint key; each time that config value arrives,
        // setData recolours this button's icon.
        configurationView.setConfigurationItem(R.string.key_primary_tint_color_1, (ConfigurationItemView) new ViewTarget(this) {

            @Override // com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget
            public void setData(Object obj) {
                // String.valueOf turns any payload, null included, into text for the colour parse,
                // with the primary_tint_color_1 resource as the default; SRC_IN keeps the icon's
                // shape while replacing its colour.
                imageButton.getDrawable().setColorFilter(RalsaviaUtilities.getColorIntOrDefault(String.valueOf(obj), NativeHomeSelectionBar.this.getResources().getColor(R.color.primary_tint_color_1)), PorterDuff.Mode.SRC_IN);
            }
        });
    }

    /**
     * Only clears the selected flag and leaves the tabs in place, so pair it with setSelectedItem
     * to move the highlight.
     */
    public final void clearSelection() {
        int childCount = this.selectionsContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.selectionsContainer.getChildAt(i);
            childAt.setSelected(false);
        }
    }

    /**
     * Index i is the current tab. With five tabs and i = 0, prev is disabled and next targets tab
     * 1; with i = 4, next is disabled because 4 < 4 fails.
     */
    public final void updateNavigation(int i) {
        if (!isAllTabsVisible()) {
            setupNavButton(this.prevButton, i > 0, i - 1);
            setupNavButton(this.nextButton, i < this.selectionsContainer.getChildCount() - 1, i + 1);
        } else {
            this.prevButton.setVisibility(View.GONE);
            this.nextButton.setVisibility(View.GONE);
        }
        // getChildAt returns null for an index outside the children, so an out-of-range i skips
        // the scroll instead of failing.
        if (this.selectionsContainer.getChildCount() > 0) {
            View childAt = this.selectionsContainer.getChildAt(i);
            if (childAt != null) {
                centerViewInScroll(childAt);
            }
        }
    }

    /**
     * The button stays visible even when disabled. Its listener still captures the neighbour
     * index, which is -1 or the child count at the ends, but a disabled view does not respond to
     * taps.
     */
    private final void setupNavButton(ImageButton imageButton, boolean z, int i) {
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setEnabled(z);
        updateButtonAlpha(imageButton, z);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the neighbour tab's own listener as if it were tapped, then centres that
                // tab.
                View childAt = selectionsContainer.getChildAt(i);
                childAt.callOnClick();
                centerViewInScroll(childAt);
            }
        });
    }

    // True when the whole row of tabs fits inside the scroll view
    private final boolean isAllTabsVisible() {
        int scrollWidth = this.scrollView.getWidth();
        int containerWidth = this.selectionsContainer.getWidth();
        // Before the first layout both widths are 0, so this returns false and the arrows stay
        // visible until a later call after layout.
        return scrollWidth > 0 && containerWidth > 0 && containerWidth <= scrollWidth;
    }

    private final void centerViewInScroll(View view) {
        // Example: a tab at left 400 with width 200 in a 600-wide scroll view gives 400 + 100 -
        // 300 = 200; HorizontalScrollView clamps negative or oversized targets to its range.
        int left = (view.getLeft() + (view.getWidth() / 2)) - (this.scrollView.getWidth() / 2);
        this.scrollView.scrollTo(left, 0);
    }

    public final void clearItems() {
        this.selectionsContainer.removeAllViews();
    }

    /**
     * Also registers the new tab with the configuration listener under the primary tint key, so
     * its text colour follows config changes.
     */
    public final void addItem(SelectionItem nativeHomeSelectionItem) {
        SelectableTextView tabView = createTabView(nativeHomeSelectionItem);
        this.selectionsContainer.addView(tabView);
        ConfigurationView configurationView = this.liveConfigurationListener;
        configurationView.setTextView(R.string.key_primary_tint_color_1, tabView);
    }

    private final SelectableTextView createTabView(SelectionItem nativeHomeSelectionItem) {
        SelectableTextView selectableTextView = new SelectableTextView(getContext(), null, 0, 6, null);
        selectableTextView.setText(nativeHomeSelectionItem.getText());
        selectableTextView.setOnClickListener(nativeHomeSelectionItem.getListener());
        // -2 is WRAP_CONTENT width and -1 is MATCH_PARENT height; the 30 margins are raw pixels,
        // not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1);
        layoutParams.setMargins(30, 0, 30, 0);
        selectableTextView.setLayoutParams(layoutParams);
        // 17 is Gravity.CENTER, which centres the text both ways; text size unit 2 means scaled
        // pixels.
        selectableTextView.setGravity(17);
        selectableTextView.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        selectableTextView.setTextSize(2, 14.0f);
        return selectableTextView;
    }

    /**
     * Does not clear the other tabs, so call clearSelection first to keep a single highlighted
     * tab.
     */
    public final void setSelectedItem(int i) {
        View childAt = this.selectionsContainer.getChildAt(i);
        if (childAt != null) {
            childAt.setSelected(true);
        }
    }

    /**
     * Fires the tab's listener without a touch; an index with no tab does nothing.
     */
    public final void clickTab(int i) {
        View childAt = this.selectionsContainer.getChildAt(i);
        if (childAt != null) {
            childAt.callOnClick();
        }
    }
}
