/*
 * Maps each style query of the home template to a fixed Android color resource id. Subtitle,
 * description and both preview colors all share primary_tint_color_1, while price text and price
 * background use the accent resources.
 */
package com.ralsavia.paperlitsp.templates.home;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.product.style.ProductStyle;

/**
 * Theme configuration.
 */
public final class NewsstandHomeTheme extends ProductStyle {

  private final int primaryTintColor = R.color.primary_tint_color_1;
  private final int secondaryTintColor = R.color.primary_tint_color_1;
  private final int accentTintColor = R.color.accent_tint_color_1;
  private final int accentBackgroundColor = R.color.accent_background_color_1;
  private final int secondaryHighlightColor = R.color.primary_tint_color_1;
  private final int highlightColor = R.color.primary_tint_color_1;

  /**
   * No code in this class assigns these two fields, so the divider and separator getters return
   * Java's default 0.
   */
  private int dividerColor;
  private int separatorColor;

  @Override
  public int getSubtitleColor() {
    return primaryTintColor;
  }

  @Override
  public int getDescriptionColor() {
    return secondaryTintColor;
  }

  @Override
  public int getDividerColor() {
    return dividerColor;
  }

  @Override
  public int getSeparatorColor() {
    return separatorColor;
  }

  @Override
  public int getPriceColor() {
    return accentTintColor;
  }

  @Override
  public int getPriceBackgroundColor() {
    return accentBackgroundColor;
  }

  @Override
  public int getPreviewTextColor() {
    return secondaryHighlightColor;
  }

  @Override
  public int getPreviewImageColor() {
    return highlightColor;
  }

  @Override
  public int getDefaultColor(int colorIndex) {
    // Returns 0 for every index, because the argument is ignored.
    return 0;
  }
}
