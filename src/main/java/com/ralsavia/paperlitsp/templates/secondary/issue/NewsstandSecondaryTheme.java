/*
 * Supplies the secondary issue template's colors as Android resource ids, and it also overrides
 * the badge color. Preview text color and default color are left to ProductStyle.
 */
package com.ralsavia.paperlitsp.templates.secondary.issue;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.product.style.ProductStyle;

/**
 * Secondary theme configuration.
 */
public final class NewsstandSecondaryTheme extends ProductStyle {

  private final int subtitleColor = R.color.primary_tint_color_1;
  private final int separatorColor = R.color.primary_background_color_1;
  private final int priceColor = R.color.accent_tint_color_1;
  private final int priceBackgroundColor = R.color.accent_background_color_1;

  /**
   * Nothing in this class assigns these four fields, so the preview-image, badge, divider and
   * description getters all return 0.
   */
  private int previewImageColor;
  private int badgeColor;
  private int dividerColor;
  private int descriptionColor;

  @Override
  public int getSubtitleColor() {
    return subtitleColor;
  }

  @Override
  public int getBadgeColor() {
    return badgeColor;
  }

  @Override
  public int getDescriptionColor() {
    return descriptionColor;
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
    return priceColor;
  }

  @Override
  public int getPriceBackgroundColor() {
    return priceBackgroundColor;
  }

  @Override
  public int getPreviewImageColor() {
    return previewImageColor;
  }
}
