/*
 * Supplies the quaternary template's colors as Android resource ids, mostly the same fixed mapping
 * as the home theme. Divider and separator read two background fields, and getDefaultColor
 * switches between two background resources by index.
 */
package com.ralsavia.paperlitsp.templates.multi.quaternary;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.product.style.ProductStyle;

/**
 * Quaternary theme configuration.
 */
public final class NewsstandQuaternaryTheme extends ProductStyle {

  private final int primaryTintColor = R.color.primary_tint_color_1;
  private final int secondaryTintColor = R.color.primary_tint_color_1;
  private final int accentTintColor = R.color.accent_tint_color_1;
  private final int accentBackgroundColor = R.color.accent_background_color_1;
  private final int highlightColor = R.color.primary_tint_color_1;
  private final int secondaryHighlightColor = R.color.primary_tint_color_1;

  /**
   * Neither background field is assigned in this class, so the divider and separator getters
   * return the default 0.
   */
  private int primaryBackgroundColor;
  private int secondaryBackgroundColor;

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
    return secondaryBackgroundColor;
  }

  @Override
  public int getSeparatorColor() {
    return primaryBackgroundColor;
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
    return highlightColor;
  }

  @Override
  public int getPreviewImageColor() {
    return secondaryHighlightColor;
  }

  @Override
  public int getDefaultColor(int colorIndex) {
    // Only index 0 picks primary_background_color_2. Every other value, negative ones included,
    // picks primary_background_color_1, so 0 gives the _2 resource and 3 gives the _1 resource.
    return colorIndex == 0 ? R.color.primary_background_color_2 : R.color.primary_background_color_1;
  }
}
