/*
 * Injects the app configuration into a FreePassSticky by assigning its configuration field
 * directly.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class FreePassStickyBinder {

    public static void setConfiguration(final FreePassSticky instance,
            AppConfiguration _settingsSource) {
        instance.configuration = _settingsSource;
    }
}
