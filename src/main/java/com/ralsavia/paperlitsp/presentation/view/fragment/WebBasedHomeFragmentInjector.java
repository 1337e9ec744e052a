/*
 * Static setter that writes the AppConfiguration straight into WebBasedHomeFragment's public
 * configuration field.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class WebBasedHomeFragmentInjector {
    public static void setConfiguration(WebBasedHomeFragment injectable, AppConfiguration service) {
        injectable.configuration = service;
    }
}
