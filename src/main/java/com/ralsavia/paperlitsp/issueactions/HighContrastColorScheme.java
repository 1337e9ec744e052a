/*
 * Style that maps each ProductStyle color getter to a stored R.color resource id, not a resolved
 * color, so callers must resolve it. The constructor fills six of the eleven fields. Title,
 * subtitle and description share secondary_tint_color_1, price and preview text use
 * accent_tint_color_1, and button background uses accent_background_color_1. The other five fields
 * are never assigned. So divider, separator, price background, button text and preview image
 * return 0, as does getDefaultColor for any theme version.
 */
package com.ralsavia.paperlitsp.issueactions;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.product.style.ProductStyle;

public final class HighContrastColorScheme extends ProductStyle {
    private final int primaryTint;
    private final int secondaryTint;
    private final int tertiaryTint;
    private int quaternaryTint;
    private int quinaryTint;
    private final int senaryTint;
    private int septenaryTint;
    private int octonaryTint;
    private final int nonaryTint;
    private final int denaryTint;
    private int undenaryTint;

    @Override public int getTitleColor() { return primaryTint; }
    @Override public int getSubtitleColor() { return secondaryTint; }
    @Override public int getDescriptionColor() { return tertiaryTint; }
    @Override public int getDividerColor() { return quaternaryTint; }
    @Override public int getSeparatorColor() { return quinaryTint; }
    @Override public int getPriceColor() { return senaryTint; }
    @Override public int getPriceBackgroundColor() { return septenaryTint; }
    /**
     * Button background reads nonaryTint while button text reads octonaryTint, so the getter order
     * differs from the field order.
     */
    @Override public int getButtonBackgroundColor() { return nonaryTint; }
    @Override public int getButtonTextColor() { return octonaryTint; }
    @Override public int getPreviewTextColor() { return denaryTint; }
    @Override public int getPreviewImageColor() { return undenaryTint; }
    @Override public int getDefaultColor(int themeVersion) { return 0; }

    public HighContrastColorScheme() {
        primaryTint = R.color.secondary_tint_color_1;
        secondaryTint = R.color.secondary_tint_color_1;
        tertiaryTint = R.color.secondary_tint_color_1;
        senaryTint = R.color.accent_tint_color_1;
        nonaryTint = R.color.accent_background_color_1;
        denaryTint = R.color.accent_tint_color_1;
    }
}
