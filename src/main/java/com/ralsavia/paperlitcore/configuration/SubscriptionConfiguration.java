/*
 * Package-private holder for the subscription endpoint URLs, each read from this object's JSON
 * data under the key matching its getter.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for the Subscriptions API section.
 */

class SubscriptionConfiguration extends JsonDataObject<SubscriptionConfiguration> {

    public String getSubscriptionsUrl() {
        return getString("subscriptionsUrl");
    }

    public String getVerifyReceiptUrl() {
        return getString("verifyReceiptUrl");
    }

    public String getRegisterConsumptionsUrl() {
        return getString("registerConsumptionsUrl");
    }

}
