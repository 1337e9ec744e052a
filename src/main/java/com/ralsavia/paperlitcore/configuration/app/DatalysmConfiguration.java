package com.ralsavia.paperlitcore.configuration.app;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.configuration.AnalyticsConfiguration;
import com.ralsavia.reader.util.JsonDataObject;

public final class DatalysmConfiguration extends JsonDataObject<DatalysmConfiguration> {

    public static final Factory FACTORY = new Factory();

    @Override
    public boolean isEnabled() {
        return super.isEnabled() && !TextUtils.isEmpty(getAppName());
    }

    private String getAppName() {
        return !hasData() ? null : getString("appName");
    }

    public static final DatalysmConfiguration fromConfig(AnalyticsConfiguration config) {
        return FACTORY.create(config);
    }

    public static final class Factory {

        private Factory() {
        }

        public final DatalysmConfiguration create(AnalyticsConfiguration config) {
            DatalysmConfiguration datalysmConfiguration = new DatalysmConfiguration();
            if (config != null && config.hasKey("datalysm")) {
                datalysmConfiguration.setData(config.getString("datalysm"));
            }
            return datalysmConfiguration;
        }
    }
}
