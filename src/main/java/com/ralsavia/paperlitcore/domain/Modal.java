/*
 * Wraps a modal's JSON, reading its id, view URL and the showing and forced flags from the stored
 * data on every call; setData and parse both end in the base setData.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class Modal extends JsonDataObject {

    @Override
    public Modal setData(String json) {
        return this.parse(json);
    }

    public Modal parse(String json) {
        return (Modal) super.setData(json);
    }

    public String getModalId() {
        return getString("modalId");
    }

    public boolean isShowing() {
        return (Boolean) getValue("showing");
    }

    public boolean isForced() {
        return (Boolean) getValue("forced");
    }

    public String getViewUrl() {
        return getString("viewUrl");
    }

}
