/*
 * Models a toolbar command whose title, URL, icon URL and enabled flag are read from JSON, and
 * which is parcelled field by field and rebuilt as JSON on arrival.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains informations about a command that will be visualized as an action in the toolbar.
 */
public class ToolbarCommand extends JsonDataObject<ToolbarCommand> implements Parcelable {

    @Override
    public boolean isEnabled() {
        Object enabled;
        // Only a stored Boolean counts; missing data, a missing key or any other value type reads
        // as disabled.
        if (hasData() && (enabled = getValue("isEnabled")) instanceof Boolean)
            return (boolean) enabled;
        return false;
    }


    public String getUrl() {
        return this.getString("url");
    }

    public String getIconUrl() {
        return this.getString("iconUrl");
    }

    public String getTitle() {
        return this.getString("title");
    }

    //region Parcelable implementation
    public ToolbarCommand(){}

    public ToolbarCommand(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        JSONObject jsonData = new JSONObject();
        try {
            // Reads in the exact order writeToParcel writes: enabled byte, title, URL, icon URL.
            // The fields are then rebuilt as JSON and stored through setData.
            jsonData.put("isEnabled", in.readByte() != 0);
            jsonData.put("title", in.readString());
            jsonData.put("url", in.readString());
            jsonData.put("iconUrl", in.readString());
            setData(jsonData.toString());
        } catch(JSONException e) {
            // A JSONException here is only printed, which leaves the command without data, so
            // isEnabled then reports false.
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<ToolbarCommand> CREATOR = new Parcelable.Creator<ToolbarCommand>() {
        public ToolbarCommand createFromParcel(Parcel in) {
            return new ToolbarCommand(in);
        }

        public ToolbarCommand[] newArray(int size) {
            return new ToolbarCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enabled is written as byte 1 or 0, and readFromParcel treats any nonzero byte as true.
        dest.writeByte((byte) (isEnabled() ? 1 : 0));
        dest.writeString(getTitle());
        dest.writeString(getUrl());
        dest.writeString(getIconUrl());
    }

    //endregion

}
