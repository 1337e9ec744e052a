/*
 * Static setters that fill the package-visible configuration and session fields of a
 * LoginLabelController. The controller reads both fields right after its injection step.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;

public final class LoginLabelControllerBinder {

    public static void setConfiguration(final LoginLabelController instance,
            ConfigurationView _configuration) {
        instance.configuration = _configuration;
    }

    public static void setSession(final LoginLabelController instance,
            AppAccountChecker _session) {
        instance.session = _session;
    }
}
