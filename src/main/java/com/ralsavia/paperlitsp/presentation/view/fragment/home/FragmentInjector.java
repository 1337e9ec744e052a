/*
 * Static helpers that write a layout-metrics object and a live-configuration object directly into
 * the package-visible fields of a NativeHomeNewsstandFragment, which stands in for constructor
 * injection.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;

public final class FragmentInjector {

    public static void injectTemplateManager(NativeHomeNewsstandFragment fragment, LayoutMetrics listener) {
        fragment.templateManager = listener;
    }

    public static void injectLiveConfigurationListener(NativeHomeNewsstandFragment fragment, ConfigurationView configuration) {
        fragment.liveConfigurationListener = configuration;
    }

}
