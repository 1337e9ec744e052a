package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for the Channel API section.
 */

public class ChannelConfiguration extends JsonDataObject<ChannelConfiguration> {

    /**
     * Both getters read keys from the Channel API section's JSON; the key names must match that
     * JSON exactly.
     */
    public String getChannelsUrl() {
        return getString("channelsUrl");
    }

    public String getChannelItemsUrl() {
        return getString("channelItemsUrl");
    }

}
