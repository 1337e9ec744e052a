/*
 * Static helper that sets a selection bar's live configuration listener by writing its public
 * field directly, from outside the bar's own methods.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;

public final class SelectionBarInjector {
    public static void injectLiveConfigurationListener(NativeHomeSelectionBar nativeHomeSelectionBar, ConfigurationView configurationView) {
        nativeHomeSelectionBar.liveConfigurationListener = configurationView;
    }
}
