package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class WebtrekkConfiguration extends JsonDataObject<WebtrekkConfiguration> {
    public final String getTrackingClient() {
        return getString2("trackingClient");
    }

    public final String getWebtrekkAnalyticsTypeCode() {
        return getString2("webtrekkAnalyticsTypeCode");
    }

    public final String getWebtrekkAnalyticsPublicationList() {
        return getString2("webtrekkAnalyticsPublicationList");
    }

    public final String getWebtrekkAnalyticsPublicationDescription() {
        return getString2("webtrekkAnalyticsPublicationDescription");
    }

    public final String getWebtrekkAnalyticsPublicationCode() {
        return getString2("webtrekkAnalyticsPublicationCode");
    }

    public final String getWebtrekkAnalyticsEditor() {
        return getString2("webtrekkAnalyticsEditor");
    }
}
