/*
 * Wraps a JSON section whose only exposed value is the feed URL.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class FeedConfiguration extends JsonDataObject<FeedConfiguration> {
    public final String getFeedUrl() {
        return getString("feedUrl");
    }
}
