/*
 * Supplies the primary issue template's colors as Android resource ids. Preview text color and
 * default color are not overridden here, so those queries fall through to ProductStyle.
 */
package com.ralsavia.paperlitsp.templates.primary.issue;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.product.style.ProductStyle;

/**
 * Primary theme configuration.
 */
public final class NewsstandPrimaryTheme extends ProductStyle {

  private final int primaryBackgroundColor = R.color.primary_background_color_1;
  private final int primaryTintColor = R.color.primary_tint_color_1;
  private final int accentTintColor = R.color.accent_tint_color_1;
  private final int accentBackgroundColor = R.color.accent_background_color_1;

  /**
   * None of these three fields is assigned in this class, so the description, divider and
   * preview-image getters return 0.
   */
  private int secondaryBackgroundColor;
  private int secondaryTintColor;
  private int highlightColor;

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
    return highlightColor;
  }

  @Override
  public int getSeparatorColor() {
    // The separator is the only getter here backed by the primary background resource.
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
  public int getPreviewImageColor() {
    return secondaryBackgroundColor;
  }
}
