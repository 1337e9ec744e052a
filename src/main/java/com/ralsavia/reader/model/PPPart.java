/*
 * Holds one part's identifier, position, page span and section index, and passes them between
 * Android components as a Parcelable. Two parts are equal when partId, index, startPage and
 * pageCount match; sectionIndex is left out of the comparison.
 */
package com.ralsavia.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralsavia.paperlitcore.domain.IssueAsset;
import com.ralsavia.paperlitcore.utils.StringUtils;

/**
 * A Part POJO class.
 */
public class PPPart implements Parcelable {

    private final int startPage;
    private final int index;
    private final String partId;
    private final int pageCount;
    private final int sectionIndex;

    public PPPart(IssueAsset asset, int startPage) {
        partId = asset.getAssetUrl();
        this.startPage = asset.getPageCount();
        index = startPage;
        pageCount = asset.getSizeInBytes();
        sectionIndex = asset.getEncryptionKey();
    }

    /**
     * Builds a part with no section, so sectionIndex is 0.
     */
    public PPPart(String partId, int partIndex, int startPage, int pageCount) {
        this.partId = partId;
        this.startPage = startPage;
        index = partIndex;
        this.pageCount = pageCount;
        sectionIndex = 0;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getPartId() {
        return partId;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getIndex() {
        return index;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;
        if (other == this) {
            result = true;
        } else if (other != null && other.getClass() == this.getClass()) {
            PPPart otherPart = (PPPart) other;
            result = (StringUtils.isEqual(this.partId, otherPart.partId) &&
                    this.index == otherPart.index && this.startPage == otherPart.startPage &&
                    this.pageCount == otherPart.pageCount);
        }
        return result;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: partId, startPage, index,
     * pageCount, sectionIndex. Changing one side without the other shifts every later value.
     */
    public PPPart(Parcel in) {
        partId = in.readString();
        startPage = in.readInt();
        index = in.readInt();
        pageCount = in.readInt();
        sectionIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(partId);
        parcel.writeInt(startPage);
        parcel.writeInt(index);
        parcel.writeInt(pageCount);
        parcel.writeInt(sectionIndex);
    }

    @Override
    public int describeContents() {
        // The parcel carries no file descriptors, so no content flags are set.
        return 0;
    }

    /**
     * Lets Android rebuild PPPart objects and arrays from a parcel; Parcelable requires this field
     * to be named CREATOR.
     */
    public static final Parcelable.Creator<PPPart> CREATOR = new Parcelable.Creator<PPPart>() {
        @Override
        public PPPart createFromParcel(Parcel source) {
            return new PPPart(source);
        }

        @Override
        public PPPart[] newArray(int size) {
            return new PPPart[size];
        }
    };
}
