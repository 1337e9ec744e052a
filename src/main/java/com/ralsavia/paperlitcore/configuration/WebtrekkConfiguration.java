/*
 * Final, read-only accessors for the Webtrekk analytics section. They return the tracking client
 * plus the type code, publication list, publication description, publication code and editor
 * values, each as the string stored under its matching key.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class WebtrekkConfiguration extends JsonDataObject<WebtrekkConfiguration> {
    public final String getTrackingClient() {
        return getString("trackingClient");
    }

    public final String getWebtrekkAnalyticsTypeCode() {
        return getString("webtrekkAnalyticsTypeCode");
    }

    public final String getWebtrekkAnalyticsPublicationList() {
        return getString("webtrekkAnalyticsPublicationList");
    }

    public final String getWebtrekkAnalyticsPublicationDescription() {
        return getString("webtrekkAnalyticsPublicationDescription");
    }

    public final String getWebtrekkAnalyticsPublicationCode() {
        return getString("webtrekkAnalyticsPublicationCode");
    }

    public final String getWebtrekkAnalyticsEditor() {
        return getString("webtrekkAnalyticsEditor");
    }
}
