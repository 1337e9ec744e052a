package com.ralsavia.paperlitsp.templates.quinary.issue;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.product.style.ProductStyle;

/**
 * Quinary theme configuration.
 */
public final class NewsstandQuinaryTheme extends ProductStyle {

  private final int primaryTintColor = R.color.primary_tint_color_2;
  private final int secondaryTintColor = R.color.secondary_tint_color_1;
  private final int secondaryBackgroundColor = R.color.secondary_tint_color_1;
  private final int accentBackgroundColor = R.color.accent_tint_color_1;
  private final int highlightColor = R.color.accent_background_color_1;
  private final int secondaryHighlightColor = R.color.accent_background_color_1;
  private final int tertiaryTintColor = R.color.primary_tint_color_2;
  private final int tertiaryBackgroundColor = R.color.primary_tint_color_2;
  private final int tertiaryHighlightColor = R.color.primary_tint_color_2;

  private int primaryBackgroundColor;
  private int accentTintColor;

  @Override
  public int getTitleColor() {
    return primaryTintColor;
  }

  @Override
  public int getSubtitleColor() {
    return secondaryTintColor;
  }

  @Override
  public int getDescriptionColor() {
    return secondaryBackgroundColor;
  }

  @Override
  public int getDividerColor() {
    return primaryBackgroundColor;
  }

  @Override
  public int getSeparatorColor() {
    return accentTintColor;
  }

  @Override
  public int getPriceColor() {
    return accentBackgroundColor;
  }

  @Override
  public int getPriceBackgroundColor() {
    return highlightColor;
  }

  @Override
  public int getButtonBackgroundColor() {
    return secondaryHighlightColor;
  }

  @Override
  public int getButtonTextColor() {
    return tertiaryTintColor;
  }

  @Override
  public int getPreviewTextColor() {
    return tertiaryBackgroundColor;
  }

  @Override
  public int getPreviewImageColor() {
    return tertiaryHighlightColor;
  }

  @Override
  public int getDefaultColor(int colorIndex) {
    return R.color.primary_background_color_3;
  }
}
