/*
 * Holds a paged list of featured article contents parsed from a JSON object's "items" array. Each
 * element is turned back into a string and handed to FeaturedArticleContent.parseJson. For
 * parceling, the whole object travels as a single JSON string taken from getJson, and the Parcel
 * constructor runs parseJson on it again to rebuild the list.
 */
package com.ralsavia.paperlitcore.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.PagedResponse;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeaturedArticleContentList extends PagedResponse implements Parcelable {
    /**
     * parseJson only appends to this list, so parsing twice into the same instance duplicates the
     * entries.
     */
    private ArrayList<FeaturedArticleContent> contents = new ArrayList<>();

    public FeaturedArticleContentList() {

    }

    @Override
    public JsonDataObject setData(String jsonData) {
        return parseJson(jsonData);
    }

    public final ArrayList<FeaturedArticleContent> getContents() {
        return contents;
    }

    //region Parcelable region
    public FeaturedArticleContentList(Parcel parcel) {
        this();
        //noinspection ConstantConditions
        parseJson(parcel.readString());
    }

    public FeaturedArticleContentList parseJson(String jsonData) {
        // A null string returns null and leaves both the contents and the superclass untouched.
        if (jsonData == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray items = jsonObject.getJSONArray("items");
            int count = items.length();
            for (int i = 0; i < count; i++) {
                // Each element is re-serialised with toString so it can go through the same
                // string-based parseJson path as a top-level payload.
                contents.add(new FeaturedArticleContent().parseJson(items.get(i).toString()));
            }

        } catch (JSONException e) {
            // Failure is only logged. Entries added before the bad element stay in contents, a
            // missing "items" key leaves it empty, and super.setData below still runs.
            Logger.error("Error parsing the featured articles list");
        }

        return (FeaturedArticleContentList) super.setData(jsonData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The list is not written item by item; the Parcel constructor re-parses this string to
        // rebuild it.
        parcel.writeString(getJson().toString());
    }

    public static final FeaturedArticleContentListCreator CREATOR = new FeaturedArticleContentListCreator();

    public static final class FeaturedArticleContentListCreator implements Parcelable.Creator<FeaturedArticleContentList> {
        @Override
        public FeaturedArticleContentList createFromParcel(Parcel parcel) {
            return new FeaturedArticleContentList(parcel);
        }

        @Override
        public FeaturedArticleContentList[] newArray(int size) {
            return new FeaturedArticleContentList[size];
        }
    }
    //endregion

}
