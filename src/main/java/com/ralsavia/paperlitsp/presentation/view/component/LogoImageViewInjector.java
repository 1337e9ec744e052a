/*
 * Sets the configuration field of a LogoImageView from outside the class, so a dependency injector
 * can supply it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class LogoImageViewInjector {
  public static void setConfiguration(LogoImageView injectable, AppConfiguration field) {
    injectable.configuration = field;
  }
}
