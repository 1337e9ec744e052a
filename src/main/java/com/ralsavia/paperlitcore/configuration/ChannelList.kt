/*
 * Exposes the "channels" JSON array of its data as HeaderChannelConfiguration objects, rebuilding
 * the whole list from the JSON on every read of channels.
 */
package com.ralsavia.paperlitcore.configuration

import com.ralsavia.reader.util.JsonDataObject
import org.json.JSONArray

class ChannelList : JsonDataObject<ChannelList?>() {
    /**
     * The key is checked first because the channels getter casts the stored value straight to
     * JSONArray.
     */
    fun hasChannels() = hasKey("channels") && channels.isNotEmpty()
    val channels: ArrayList<HeaderChannelConfiguration?>
        get() {
            val channels = getValue("channels") as JSONArray
            val result = ArrayList<HeaderChannelConfiguration?>()
            for (i in 0..<channels.length()) {
                val channel = HeaderChannelConfiguration()
                channel.setData(channels[i].toString())
                result.add(channel)
            }
            return result
        }
}
