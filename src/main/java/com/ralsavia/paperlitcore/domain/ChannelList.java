/*
 * Parses a JSON object whose "items" array holds channel entries, turns each entry into a Channel
 * and keeps only the enabled ones in an in-memory list. After parsing, the same JSON goes to the
 * base data object. Equality depends only on the channel lists.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

public class ChannelList extends JsonDataObject {

    private List<Channel> channels;

    public ChannelList() {
        // Starts with an empty mutable list, which load appends to.
        this(new ArrayList<Channel>());
    }

    private ChannelList(ArrayList<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public JsonDataObject setData(String channelsJson) {
        // Calls load, which calls super.setData, so this override does not recurse.
        return load(channelsJson);
    }

    public ChannelList load(String channelsJson) {
        try {
            JSONObject jObject = new JSONObject(channelsJson);
            JSONArray aArray = jObject.getJSONArray("items");
            // Entries are appended without clearing, so a second load adds to the channels already
            // held.
            for (int i = 0; i < aArray.length(); i++) {
                JSONObject channel = aArray.getJSONObject(i);
                // Build a Channel object for each entry, keeping only enabled ones
                String data = channel.toString();
                Channel tmpChannel = new Channel().load(data);
                if (tmpChannel.isEnabled()) {
                    channels.add(tmpChannel);
                }
            }
        } catch (JSONException e) {
            // On a parse error, channels added before it stay in the list and the base data is
            // still set below.
            Logger.error("Error parsing the feed list");
        }
        return (ChannelList) super.setData(channelsJson);
    }

    public List<Channel> getChannels() {
        return channels;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        ChannelList cmp = (ChannelList) obj;
        boolean equals = true;
        // Compares the lists element by element in order, using the Channel equals method.
        equals = equals && channels.equals(cmp.channels);
        return equals;
    }
}
