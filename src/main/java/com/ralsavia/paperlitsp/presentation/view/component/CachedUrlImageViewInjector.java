/*
 * Static setters that write the image loader and colour configuration straight into the view's
 * fields.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;

public final class CachedUrlImageViewInjector {
  public static void setImageLoader(CachedUrlImageView injectable, ImageLoader field) {
    injectable.imageLoader = field;
  }

  public static void setColorManager(CachedUrlImageView injectable,
      ConfigurationView field) {
    injectable.colorManager = field;
  }
}
