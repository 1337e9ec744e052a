/*
 * Holds the data of a book.json, passes it between Android components as a Parcelable and turns it
 * into JSON through Gson. The magazine, issue and preview fields are set by callers through the
 * setters. writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * or a restored book gets shifted values. toJSON names keys after the Java fields and leaves out
 * null ones, so renaming a field changes the JSON.
 */
package com.ralsavia.hpubreader.hpub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of the book.json of an Html-Pub (Baker format): title, orientation, zoom and the
 * ordered list of page files, plus the preview pages when only a part of the book is open.
 */
public class BookJson implements Parcelable {

    private String title;
    private String orientation = "both";
    private boolean zoomable;
    private List<String> contents = new ArrayList<>();

    private String magazineName;
    private String issueName;
    private boolean previewEnabled;
    private List<Integer> previewPages = new ArrayList<>();

    public BookJson() {
    }

    protected BookJson(Parcel in) {
        title = in.readString();
        orientation = in.readString();
        zoomable = in.readByte() != 0;
        // writeToParcel always writes a non-null list through getContents, so this read gives a
        // list, possibly empty.
        contents = in.createStringArrayList();
        magazineName = in.readString();
        issueName = in.readString();
        previewEnabled = in.readByte() != 0;
        // A new list is created before readList because readList appends into the list it is
        // given. A list written as null therefore comes back empty, not null.
        previewPages = new ArrayList<>();
        in.readList(previewPages, Integer.class.getClassLoader());
    }

    public String getTitle() {
        return title;
    }

    public String getOrientation() {
        // Falls back to "both" whenever the field holds null, so callers never receive a null
        // orientation.
        return orientation != null ? orientation : "both";
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public List<String> getContents() {
        // When contents is null, each call returns a new empty list, and anything added to it is
        // lost.
        return contents != null ? contents : new ArrayList<String>();
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public void enablePreview(boolean enabled) {
        this.previewEnabled = enabled;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public void setPreviewPages(List<Integer> previewPages) {
        this.previewPages = previewPages;
    }

    public List<Integer> getPreviewPages() {
        return previewPages;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(orientation);
        dest.writeByte((byte) (zoomable ? 1 : 0));
        // getContents is used instead of the field so that a null list is written as an empty one.
        dest.writeStringList(getContents());
        dest.writeString(magazineName);
        dest.writeString(issueName);
        dest.writeByte((byte) (previewEnabled ? 1 : 0));
        dest.writeList(previewPages);
    }

    public static final Creator<BookJson> CREATOR = new Creator<BookJson>() {
        @Override
        public BookJson createFromParcel(Parcel in) {
            return new BookJson(in);
        }

        @Override
        public BookJson[] newArray(int size) {
            return new BookJson[size];
        }
    };
}
