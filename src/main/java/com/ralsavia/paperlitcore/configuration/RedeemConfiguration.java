package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for a redeem system.
 */

public class RedeemConfiguration extends JsonDataObject<RedeemConfiguration> {

    /**
     * Reads the "redeemUrl" key of this section.
     */
    public String getRedeemUrl() {
        return getString("redeemUrl");
    }

}
