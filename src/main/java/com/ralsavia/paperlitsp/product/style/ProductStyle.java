package com.ralsavia.paperlitsp.product.style;

/**
 * <p>
 * Carries the colors used to style a product item. Each getter returns a color
 * resource id, or 0 when the item keeps its own color.
 * </p>
 */
public abstract class ProductStyle {

    public int getTitleColor() {
        return 0;
    }

    public int getTitleBackgroundColor() {
        return 0;
    }

    public int getSubtitleColor() {
        return 0;
    }

    public int getBadgeColor() {
        return 0;
    }

    public int getDescriptionColor() {
        return 0;
    }

    public int getCoverTint() {
        return 0;
    }

    public int getDividerColor() {
        return 0;
    }

    public int getSeparatorColor() {
        return 0;
    }

    public int getPriceColor() {
        return 0;
    }

    public int getPriceBackgroundColor() {
        return 0;
    }

    public int getButtonBackgroundColor() {
        return 0;
    }

    public int getButtonTextColor() {
        return 0;
    }

    public int getPreviewTextColor() {
        return 0;
    }

    public int getPreviewImageColor() {
        return 0;
    }

    /**
     * @param defaultColor the color id proposed for the item root
     * @return the color id of the item root, 0 to leave it as it is
     */
    public int getDefaultColor(int defaultColor) {
        return 0;
    }
}
