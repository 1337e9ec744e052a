/*
 * Wraps one channel's json, exposing its id, title and enabled flag, and treats two channels as
 * equal when their ids match.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class Channel extends JsonDataObject {
    /**
     * Expected keys:
     * "channelId":
     * "title":
     * "isEnabled":
     */
    @Override
    public JsonDataObject setData(String channelJson) {
        return load(channelJson);
    }

    public Channel load(String channelJson) {
        return (Channel) super.setData(channelJson);
    }

    public Integer getChannelId() {
        return (Integer) getValue("channelId");
    }

    public String getTitle() {
        return getString("title");
    }

    @Override
    public boolean isEnabled() {
        // The stored value is cast and unboxed, so the "isEnabled" key must be present and hold a
        // boolean.
        return (boolean) getValue("isEnabled");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        Channel cmp = (Channel) obj;
        boolean equals = true;
        // Only the ids are compared, so channels with different titles or flags but the same id
        // count as equal.
        equals = equals && getChannelId().equals(cmp.getChannelId());
        return equals;
    }
}
