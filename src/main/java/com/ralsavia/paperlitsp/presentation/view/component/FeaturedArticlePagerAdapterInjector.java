/*
 * Sets the configuration field of a FeaturedArticlePagerAdapter from outside the class, so a
 * dependency injector can supply it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class FeaturedArticlePagerAdapterInjector {
  public static void setConfiguration(FeaturedArticlePagerAdapter injectable,
      AppConfiguration field) {
    injectable.configuration = field;
  }
}
