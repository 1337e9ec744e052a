package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;

public final class FragmentInjector {

    public static void injectListener(NativeHomeNewsstandFragment fragment, LayoutMetrics listener) {
        fragment.templateManager = listener;
    }

    public static void injectConfiguration(NativeHomeNewsstandFragment fragment, ConfigurationView configuration) {
        fragment.liveConfigurationListener = configuration;
    }

}
