/*
 * Draws the decoration for a row of tab title views, which are this layout's children. There is a
 * thick indicator under the selected tab, a thin border along the bottom edge, and vertical
 * dividers between neighbouring titles. The pager reports scroll progress through
 * onViewPagerPageChanged, which stores the position and offset and invalidates. onDraw then slides
 * the indicator toward the next tab and blends its colour. Colours come from the custom colorizer
 * when one is set, otherwise from a built-in colorizer; setting indicator or divider colours drops
 * the custom one.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    /**
     * Sizes in dp. The constructor multiplies them by display density and truncates to whole
     * pixels, so 8 dp at density 2.0 gives a 16 px indicator.
     */
    private static final float TABS_BOTTOM_BORDER_THICKNESS = 2.0F;
    private static final float TABS_SELECTED_INDICATOR_THICKNESS = 8.0F;
    private static final float DIVIDER_THICKNESS_DIP = 1.0F;

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint dividerPaint;
    /**
     * Fraction of the strip height that dividers span, clamped to 0..1 in onDraw; 0.5 makes them
     * half the strip's height, centred.
     */
    private final float dividerHeight;

    /**
     * Tab index the pager is at, and how far (0 to 1) it has scrolled toward the next tab.
     */
    private int selectedPosition;
    private float positionOffset;

    private int bottomBorderColor;

    /**
     * When non-null this wins over defaultColorizer in onDraw.
     */
    private SlidingTabLayout.TabColorizer customColorizer;
    private final SimpleTabColorizer defaultColorizer;

    private boolean hidden;

    SlidingTabStrip(final Context context) {
        this(context, null);
    }

    SlidingTabStrip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; clearing this flag lets the decorations be
        // painted.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);
        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // The theme's foreground colour tints the border and dividers, so they follow light or
        // dark themes.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Keeps the foreground's RGB and replaces its alpha with a small fixed value, giving a
        // faint border.
        bottomBorderColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setIndicatorColors(0xFF33B5E5);
        defaultColorizer.setDividerColors(withAlpha(themeForegroundColor, (byte) 0x20));

        bottomBorderThickness = (int) (TABS_BOTTOM_BORDER_THICKNESS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        selectedIndicatorThickness = (int) (TABS_SELECTED_INDICATOR_THICKNESS * density);
        selectedIndicatorPaint = new Paint();

        dividerHeight = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIP * density));
    }

    void setBottomBorderColor(final int color) {
        // Changes only the paint; the bottomBorderColor field keeps its constructor value.
        bottomBorderPaint.setColor(color);
        invalidate();
    }

    void setCustomTabColorizer(final SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Clearing the custom colorizer makes these colours take effect; a later setCustomTabColorizer
     * overrides them again.
     */
    void setSelectedIndicatorColors(final int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(final int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    void onViewPagerPageChanged(final int position, final float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (hidden) return;

        final int height = getHeight();
        final int childCount = getChildCount();
        // Example: with height 48 px and fraction 0.5, dividerHeightPx is 24. separatorTop is then
        // (48 - 24) / 2 = 12, so each divider runs from y 12 to y 36.
        final int dividerHeightPx = (int) (Math.min(Math.max(
                0f, dividerHeight), 1f
        ) * (float) height);
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null
                ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            // selectedPosition must be a valid child index; getChildAt returns null otherwise and
            // the next line would throw.
            final View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation only happens mid-scroll and when a next tab exists; on the last tab
            // the indicator stays under it.
            if (positionOffset > 0f && selectedPosition < getChildCount() - 1) {
                final int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is the first argument, so the offset weights it. At offset 0.25
                    // the result is 25% next colour and 75% current colour.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                final View nextTitle = getChildAt(selectedPosition + 1);
                // Example: offset 0.25, current left 0, next left 200 gives 0.25 * 200 + 0.75 * 0
                // = 50 px.
                left = (int) ((positionOffset * nextTitle.getLeft()) +
                        ((1.0f - positionOffset) * left));
                right = (int) ((positionOffset * nextTitle.getRight()) +
                        ((1.0f - positionOffset) * right));
            }

            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }


        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);


        // Vertical separators between the titles
        final int separatorTop = (height - dividerHeightPx) / 2;
        // One divider per gap, drawn at each child's right edge, so n tabs get n - 1 dividers and
        // the last tab has none after it.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(final int color, final byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(final int color1, final int color2, final float ratio) {
        // Each channel is mixed linearly and truncated. Red 200 and 100 at ratio 0.25 gives 0.25 *
        // 200 + 0.75 * 100 = 125. Color.rgb makes the result fully opaque, whatever the inputs'
        // alpha.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Colours cycle by position modulo array length: position 5 with two colours uses index 1, and
     * a single colour is shared by every tab.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(final int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(final int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(final int... colors) {
            indicatorColors = colors;
        }

        void setDividerColors(final int... colors) {
            dividerColors = colors;
        }
    }

    /**
     * Read only by onDraw, which draws nothing at all while this is true, border and dividers
     * included.
     */
    public void setHidden(final boolean hidden) {
        this.hidden = hidden;
    }
}
