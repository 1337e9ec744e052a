/*
 * Pairs a section's index with its title and carries both across Android components as a
 * Parcelable.
 */
package com.ralsavia.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A POJO class that represents a section.
 */
public class PPSection implements Parcelable {
    private final int index;
    private final String title;

    public PPSection(int index, String title) {
        this.index = index;
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reachable only through CREATOR; it reads the int and then the string, matching
     * writeToParcel's order.
     */
    private PPSection(Parcel in) {
        index = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(index);
        parcel.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds sections and section arrays from a parcel; Parcelable requires this static field to
     * be named CREATOR.
     */
    public static final Creator<PPSection> CREATOR = new Creator<PPSection>() {
        @Override
        public PPSection createFromParcel(Parcel source) {
            return new PPSection(source);
        }

        @Override
        public PPSection[] newArray(int size) {
            return new PPSection[size];
        }
    };
}
