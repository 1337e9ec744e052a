/*
 * Sets the configuration field of a login fragment by direct assignment after the fragment is
 * constructed.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class SSOLoginFragmentInjector {

    public static void injectConfiguration(SSOLoginFragment object, AppConfiguration configuration) {
        object.configuration = configuration;
    }
}
