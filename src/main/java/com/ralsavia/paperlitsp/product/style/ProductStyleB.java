/*
 * Supplies the Style-B colors of a product item as Android color resource IDs, each getter
 * returning one private field fixed when the object is built. Title, subtitle and badge use the
 * primary tint, cover tint and button background use the accent background, button and preview
 * text use the accent tint, and the separator uses the primary background.
 */
package com.ralsavia.paperlitsp.product.style;

import com.ralsavia.paperlitsp.R;

/**
 * <p>
 * Defines the style of a product item --> Style-B
 * </p>
 * 
 */
public class ProductStyleB extends ProductStyle {

    // Title
    private final int titleColor = R.color.primary_tint_color_1;
    /**
     * Title background, description, divider, price, price background and preview image colors
     * hold 0 rather than a resource ID, and nothing in this class assigns them again, so their
     * getters return 0.
     */
    private int titleBackgroundColor = 0;
    // Subtitle
    private final int subtitleColor = R.color.primary_tint_color_1;
    private final int badgeColor = R.color.primary_tint_color_1;
    // Issue description
    private int descriptionColor = 0;
    // Cover tint color
    private final int coverTint = R.color.accent_background_color_1;
    // Row divider color
    private int dividerColor = 0;
    // Row separator color
    private final int separatorColor = R.color.primary_background_color_1;

    // Button
    private int priceColor = 0;
    private int priceBackgroundColor = 0;
    private final int buttonBackgroundColor = R.color.accent_background_color_1;
    private final int buttonTextColor = R.color.accent_tint_color_1;

    private final int previewTextColor = R.color.accent_tint_color_1;

    private int previewImageColor = 0;

    /**
     * Getters return resource IDs, not resolved ARGB values, so callers must look them up through
     * the app resources.
     */
    @Override
    public int getTitleColor() {
        return this.titleColor;
    }

    @Override
    public int getTitleBackgroundColor() {
        return this.titleBackgroundColor;
    }

    @Override
    public int getSubtitleColor() {
        return this.subtitleColor;
    }

    @Override
    public int getBadgeColor() {
        return this.badgeColor;
    }

    @Override
    public int getDescriptionColor() {
        return this.descriptionColor;
    }

    @Override
    public int getCoverTint() {
        return this.coverTint;
    }

    @Override
    public int getDividerColor() {
        return this.dividerColor;
    }

    @Override
    public int getSeparatorColor() {
        return this.separatorColor;
    }

    @Override
    public int getPriceColor() {
        return this.priceColor;
    }

    @Override
    public int getPriceBackgroundColor() {
        return this.priceBackgroundColor;
    }

    @Override
    public int getButtonBackgroundColor() {
        return this.buttonBackgroundColor;
    }

    @Override
    public int getButtonTextColor() {
        return this.buttonTextColor;
    }

    @Override
    public int getPreviewTextColor() {
        return this.previewTextColor;
    }

    @Override
    public int getPreviewImageColor() {
        return this.previewImageColor;
    }

    /**
     * Returns the primary background color resource, the same one used for the row separator.
     */
    @Override
    public int getDefaultColor(int defaultColor) {
        return R.color.primary_background_color_1;
    }
}
