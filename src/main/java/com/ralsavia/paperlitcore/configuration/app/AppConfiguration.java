/*
 * Builds an app configuration from the "datalysm" entry of an AnalyticsConfiguration and counts it
 * as enabled only when an appName is also present.
 */
package com.ralsavia.paperlitcore.configuration.app;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.configuration.AnalyticsConfiguration;
import com.ralsavia.reader.util.JsonDataObject;

public final class AppConfiguration extends JsonDataObject<AppConfiguration> {

    public static final Factory FACTORY = new Factory();

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && !TextUtils.isEmpty(getAppName());
    }

    private String getAppName() {
        return !hasData() ? null : getString("appName");
    }

    public static final AppConfiguration fromConfig(AnalyticsConfiguration config) {
        return FACTORY.create(config);
    }

    public static final class Factory {

        /**
         * Private so FACTORY is the only instance.
         */
        private Factory() {
        }

        public final AppConfiguration create(AnalyticsConfiguration config) {
            AppConfiguration appConfiguration = new AppConfiguration();
            // With a null config or no "datalysm" key the data stays unset, so getAppName returns
            // null and isEnabled reports false.
            if (config != null && config.hasKey("datalysm")) {
                appConfiguration.setData(config.getString("datalysm"));
            }
            return appConfiguration;
        }
    }
}
