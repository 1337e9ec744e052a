/*
 * Static setters that fill the presenter, configuration and API fields of an SsoLoginCommand from
 * outside it, reaching them through shared package access.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;

public final class BaseCommandInjector {

    /**
     * Each setter only assigns, so the command must receive its values before it runs.
     */
    public static void setSsoLoginPresenter(SsoLoginCommand command, LoginPresenter presenter) {
        command.ssoLoginPresenter = presenter;
    }

    public static void setConfiguration(SsoLoginCommand command, AppConfiguration configuration) {
        command.configuration = configuration;
    }

    public static void setApi(SsoLoginCommand command, RalsaviaApi api) {
        command.api = api;
    }
}
