/*
 * Holds the analytics section of the configuration and, during parse, splits it into one
 * sub-object per provider, each built from the JSON string under its key. The package-private
 * getters then read enablement and keys from those sub-objects, so parse (reached through setData)
 * must have run first or the provider fields are still null. isWebtrekkEnabled alone falls back to
 * false when its provider is null.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.paperlitcore.configuration.app.AppConfiguration;
import com.ralsavia.reader.util.JsonDataObject;

public class AnalyticsConfiguration extends JsonDataObject {

    private AnalyticsProvider googleAnalytics;
    private AnalyticsProvider flurryAnalytics;
    private AnalyticsProvider adobeAnalytics;
    private AnalyticsProvider netMetrixAnalytics;
    private WebtrekkConfiguration webtrekkAnalytics;
    private AnalyticsProvider accengageAnalytics;
    /**
     * Assigned from this object after every provider field is set. It is separate from the local
     * variable of the same name in parse.
     */
    private AppConfiguration analytics;

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public AnalyticsConfiguration parse(String data) {
        // The base call must come first, because each getString below reads from the data it
        // stores.
        AnalyticsConfiguration analytics = (AnalyticsConfiguration) super.setData(data);
        googleAnalytics = new AnalyticsProvider().setData(getString("google"));
        flurryAnalytics = new AnalyticsProvider().setData(getString("flurry"));
        adobeAnalytics = new AnalyticsProvider().setData(getString("adobe"));
        netMetrixAnalytics = new AnalyticsProvider().setData(getString("netMetrix"));
        webtrekkAnalytics = new WebtrekkConfiguration().setData(getString("webtrekk"));
        accengageAnalytics = new AnalyticsProvider().setData(getString("accengage"));

        this.analytics = AppConfiguration.fromConfig(this);
        return analytics;
    }

    boolean isFlurryEnabled() {
        return flurryAnalytics.isEnabled();
    }

    boolean isGoogleEnabled() {
        return googleAnalytics.isEnabled();
    }

    boolean isNetMetrixEnabled() {
        return netMetrixAnalytics.isEnabled();
    }

    boolean isAccengageEnabled() {
        return accengageAnalytics.isEnabled();
    }

    String getFlurryApiKey() {
        return flurryAnalytics.getString("apiKey");
    }

    String getGoogleTrackingId() {
        return googleAnalytics.getString("trackingId");
    }

    String getNetMetrixLanguage() {
        return netMetrixAnalytics.getString("language");
    }

    String getNetMetrixOfferName() {
        return netMetrixAnalytics.getString("offerName");
    }

    boolean isWebtrekkEnabled() {
        return webtrekkAnalytics != null ? webtrekkAnalytics.isEnabled() : false;
    }

    public WebtrekkConfiguration getWebtrekk() {
        return webtrekkAnalytics;
    }

    /**
     * Adds nothing to the base class; it gives each provider its own JSON holder with the base's
     * isEnabled and getString.
     */
    private class AnalyticsProvider extends JsonDataObject<AnalyticsProvider> {
    }
}
