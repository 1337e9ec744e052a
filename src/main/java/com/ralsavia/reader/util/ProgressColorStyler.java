package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.model.PPConfiguration;

public class ProgressColorStyler {
  private final PPConfiguration colors = PPConfiguration.getInstance();

  public void styleProgressBar(Resources resources, int color, ProgressBar progressBar) {
    // Progress
    ShapeDrawable drawable = new ShapeDrawable(new RectShape());
    drawable.getPaint().setColor(color);
    progressBar.setProgressDrawable(new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));

    // Background
    ShapeDrawable background = new ShapeDrawable(new RectShape());
    background.getPaint().setColor(resources.getColor(R.color.panels_secondary_opaque_background));
    progressBar.setBackgroundDrawable(background);
  }

  /**
   * Apply the selected color for the specified key to the view background. If no value is specified
   * for the color key the default value is used instead.
   *
   * @param resources The resources holding the definition of colors
   * @param colorKey The key to identify the color to use
   * @param defaultColor The default option to use in case no custom color is found
   * @param view The view to apply the selected color value
   * @return The applied color
   */
  public int applyBackgroundColor(Resources resources, String colorKey, int defaultColor, View view) {
    final int color = resolveColor(resources, colorKey, defaultColor);
    view.setBackgroundColor(color);

    return color;
  }

  /**
   * Apply the selected color for the specified key to the view text. If no value is specified for
   * the color key the default value is used instead.
   *
   * @param resources The resources holding the definition of colors
   * @param colorKey The key to identify the color to use
   * @param defaultColor The default option to use in case no custom color is found
   * @param view The view to apply the selected color value. If the view is not instance of
   * TextView, the text color is not applied.
   */
  public void applyTextColor(Resources resources, String colorKey, int defaultColor, View view) {
    final int color = resolveColor(resources, colorKey, defaultColor);
    if (view instanceof TextView) {
      ((TextView) view).setTextColor(color);
    }
  }

  public int resolveColor(Resources resources, String key, int defaultColor) {
    return colors.getColorOrDefault(key, resources.getColor(defaultColor));
  }
}
