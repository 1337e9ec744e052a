/*
 * Wraps a feeds JSON document, makes it parcelable as a single string, and derives a template name
 * from its first item.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.reader.util.JsonDataObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RalsaviaFeeds extends JsonDataObject<RalsaviaFeeds> implements Parcelable {
    public RalsaviaFeeds() {
        super();
    }

    //region Parcelable region
    public RalsaviaFeeds(Parcel parcel) {
        this();
        setData(parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The parcel holds only this string, which the parcel constructor hands to setData, so
        // toString and setData must agree on the same JSON form.
        parcel.writeString(toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final RalsaviaFeedsCreator CREATOR = new RalsaviaFeedsCreator();

    public static final class RalsaviaFeedsCreator implements Parcelable.Creator<RalsaviaFeeds> {
        @Override
        public RalsaviaFeeds createFromParcel(Parcel parcel) {
            return new RalsaviaFeeds(parcel);
        }

        @Override
        public RalsaviaFeeds[] newArray(int size) {
            return new RalsaviaFeeds[size];
        }
    }
    //endregion

    public final String getTemplateName() {
        try {
            JSONArray itemsArray = getItemsArray();
            // Reads items[0].content.template. A missing items array yields null, while an empty
            // array makes get(0) throw a JSONException that escapes unchecked. Names beginning
            // with news collapse to tutti, so news_list becomes tutti and gallery is returned as
            // is.
            JSONObject jsonItem = (JSONObject) (itemsArray != null ? itemsArray.get(0) : null);
            JSONObject jsonObjectInArray = (JSONObject) (jsonItem != null ? jsonItem.get("content") : null);
            String templateName = jsonObjectInArray != null ? jsonObjectInArray.getString("template") : null;

            return templateName != null && templateName.startsWith("news") ? "tutti" : templateName;

        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
