/*
 * Static setters for the three injected fields of OpenRalsaviaFeedCommand: navigator, app
 * configuration and API client. Each writes its field directly, so those fields must stay visible
 * within this package.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.navigation.IssueActions;

public final class CouponInjector {
    public static void injectNavigator(OpenRalsaviaFeedCommand target, IssueActions navigator) {
        target.navigator = navigator;
    }

    public static void injectConfiguration(OpenRalsaviaFeedCommand target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void injectApi(OpenRalsaviaFeedCommand target, RalsaviaApi api) {
        target.api = api;
    }
}
