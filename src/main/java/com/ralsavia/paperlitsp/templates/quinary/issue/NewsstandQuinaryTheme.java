/*
 * Supplies the quinary template's colors to the ProductStyle contract as Android color resource
 * ids from R.color, not resolved ARGB values, so each getter returns a constant id. Several roles
 * share one resource: title, button text and both preview colors use one tint, while subtitle and
 * description use another. Price and button backgrounds share a third.
 */
package com.ralsavia.paperlitsp.templates.quinary.issue;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.product.style.ProductStyle;

/**
 * Quinary theme configuration.
 */
public final class NewsstandQuinaryTheme extends ProductStyle {

  /**
   * Each constant is an R.color id; read it through a Context to get the actual color value.
   */
  private final int primaryTintColor = R.color.primary_tint_color_2;
  private final int secondaryTintColor = R.color.secondary_tint_color_1;
  private final int descriptionColor = R.color.secondary_tint_color_1;
  private final int priceColor = R.color.accent_tint_color_1;
  private final int priceBackgroundColor = R.color.accent_background_color_1;
  private final int buttonBackgroundColor = R.color.accent_background_color_1;
  private final int buttonTextColor = R.color.primary_tint_color_2;
  private final int previewTextColor = R.color.primary_tint_color_2;
  private final int previewImageColor = R.color.primary_tint_color_2;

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
    return descriptionColor;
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
    return priceColor;
  }

  @Override
  public int getPriceBackgroundColor() {
    return priceBackgroundColor;
  }

  @Override
  public int getButtonBackgroundColor() {
    return buttonBackgroundColor;
  }

  @Override
  public int getButtonTextColor() {
    return buttonTextColor;
  }

  @Override
  public int getPreviewTextColor() {
    return previewTextColor;
  }

  @Override
  public int getPreviewImageColor() {
    return previewImageColor;
  }

  /**
   * Returns the same resource for every colorIndex, including negative or out-of-range values,
   * since the argument is never read.
   */
  @Override
  public int getDefaultColor(int colorIndex) {
    return R.color.primary_background_color_3;
  }
}
