/*
 * Image view whose picture and visibility are fixed once, during construction. Subclasses supply
 * the drawable id and say whether the logo is enabled. When the logo is off the view is set to
 * GONE, so it takes up no layout space.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;

/**
 * A class which loads a logo based on shared configuration values
 */
public abstract class LogoImageView extends AppCompatImageView {

  public AppConfiguration configuration;

  public LogoImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  protected abstract int getDrawableId();

  protected abstract boolean isLogoEnabled();

  /**
   * Injection runs first so the configuration field is already set when the subclass hooks are
   * called.
   */
  void initialize() {
    ComponentInjector.inject(this);
    setAdjustViewBounds(true);

    Drawable logoAsset = this.getLogoAsset();
    setImageDrawable(logoAsset);

    if (logoAsset != null) {
      setVisibility(View.VISIBLE);
    } else {
      setVisibility(View.GONE);
    }
  }

  private Drawable getLogoAsset() {
    if (shouldDisplayLogo()) {
      int drawableRes = getDrawableId();
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // The two-argument overload, called with a null theme, is available from Lollipop; older
        // devices use the one-argument form.
        return getResources().getDrawable(drawableRes, null);
      } else {
        return getResources().getDrawable(drawableRes);
      }
    }

    return null;
  }

  private boolean shouldDisplayLogo() {
    // The layout editor always shows the logo, whatever isLogoEnabled returns.
    if (isInEditMode()) {
      return true;
    } else {
      return isLogoEnabled();
    }
  }
}
