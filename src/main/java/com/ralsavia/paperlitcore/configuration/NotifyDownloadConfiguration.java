/*
 * Holds a JSON section exposing the download-notification URL. setData is routed through parse so
 * callers get this subclass type back.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class NotifyDownloadConfiguration extends JsonDataObject {

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public NotifyDownloadConfiguration parse(String data) {
        return (NotifyDownloadConfiguration) super.setData(data);
    }

    public String getNotifyDownloadUrl() {
        return getString("notifyDownloadUrl");
    }
}
