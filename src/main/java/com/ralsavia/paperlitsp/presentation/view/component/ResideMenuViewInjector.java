/*
 * Lets a caller set the image loader of a ResideMenuView from outside its class.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;

public final class ResideMenuViewInjector {

  public static void setImageLoader(ResideMenuView instance, ImageLoader value) {
    instance.imageLoader = value;
  }
}
