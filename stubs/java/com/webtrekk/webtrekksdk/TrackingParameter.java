// Stand-in for the Webtrekk SDK (com.webtrekk.webtrekksdk.TrackingParameter), which is not available:
// the parameters of one tracking request, some of them indexed (custom categories).
package com.webtrekk.webtrekksdk;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TrackingParameter {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public TrackingParameter add(Parameter key, String value) {
        values.put(key.name(), value);
        return this;
    }

    public TrackingParameter add(Parameter key, String index, String value) {
        values.put(key.name() + "." + index, value);
        return this;
    }

    Map<String, String> toMap() {
        return new LinkedHashMap<String, String>(values);
    }

    public enum Parameter {
        ACTION_NAME,
        ACTION,
        PRODUCT,
        PRODUCT_CAT,
        PRODUCT_COST,
        PRODUCT_COUNT,
        PRODUCT_STATUS,
        ORDER_NUMBER,
        ORDER_TOTAL,
        ECOM
    }
}
