/*
 * Receives either a loaded price for a product key or a failure notice.
 */
package com.ralsavia.billing.inapp;

import com.ralsavia.billing.Price;

public interface PriceCallback {

    void onFailure();

    void onPriceLoaded(String productKey, Price price);

}
