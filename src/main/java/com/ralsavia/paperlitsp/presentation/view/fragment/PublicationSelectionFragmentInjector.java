/*
 * Assigns dependencies straight into the fields of a PublicationSelectionFragment, one static
 * method per field, so that an injection component can fill them; each call overwrites the field.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;

public final class PublicationSelectionFragmentInjector {

  public static void injectLayoutHelper(PublicationSelectionFragment instance, LayoutMetrics viewFactory) {
    instance.layoutHelper = viewFactory;
  }

  public static void injectThemeHelper(PublicationSelectionFragment instance, ConfigurationView configuration) {
    instance.themeHelper = configuration;
  }
}
