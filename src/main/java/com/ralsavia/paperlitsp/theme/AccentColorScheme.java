/*
 * Style that returns fixed R.color resource ids for eight ProductStyle getters plus the default
 * color, all set once in the constructor. Title, subtitle and badge share secondary_tint_color_1.
 * Cover tint and button background use accent_background_color_1. Separator uses
 * secondary_background_color_1, and button text and preview text use accent_tint_color_1.
 */
package com.ralsavia.paperlitsp.theme;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.product.style.ProductStyle;

/**
 * The accent color scheme.
 */
public final class AccentColorScheme extends ProductStyle {
    private final int firstTint;
    private final int secondTint;
    private final int thirdTint;
    private final int firstBackground;
    private final int secondBackground;
    private final int thirdBackground;
    private final int firstAccent;
    private final int secondAccent;

    public AccentColorScheme() {
        firstTint = R.color.secondary_tint_color_1;
        secondTint = R.color.secondary_tint_color_1;
        thirdTint = R.color.secondary_tint_color_1;
        firstBackground = R.color.accent_background_color_1;
        secondBackground = R.color.secondary_background_color_1;
        thirdBackground = R.color.accent_background_color_1;
        firstAccent = R.color.accent_tint_color_1;
        secondAccent = R.color.accent_tint_color_1;
    }

    @Override public int getTitleColor() { return firstTint; }
    @Override public int getSubtitleColor() { return secondTint; }
    @Override public int getBadgeColor() { return thirdTint; }
    @Override public int getCoverTint() { return firstBackground; }
    @Override public int getSeparatorColor() { return secondBackground; }
    @Override public int getButtonBackgroundColor() { return thirdBackground; }
    @Override public int getButtonTextColor() { return firstAccent; }
    @Override public int getPreviewTextColor() { return secondAccent; }
    /**
     * The themeVersion argument is ignored, so every version gets secondary_background_color_1.
     */
    @Override public int getDefaultColor(int themeVersion) { return R.color.secondary_background_color_1; }
}
