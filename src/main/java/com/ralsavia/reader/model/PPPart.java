/*
 * Holds a fixed description of one part of an issue: its identifier, first page, page count, byte
 * size and section index. A part is built from an IssueAsset, from explicit values or from a
 * Parcel, and is written back to a Parcel in the same field order so it can pass between Android
 * components.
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

    private final int pageCount;
    private final int startPage;
    private final String partId;
    private final int sizeInBytes;
    private final int sectionIndex;

    /**
     * Uses the asset URL as the part identifier and takes the section index from the asset's
     * encryption key; the start page comes from the caller, not the asset.
     */
    public PPPart(IssueAsset asset, int startPage) {
        partId = asset.getAssetUrl();
        pageCount = asset.getPageCount();
        this.startPage = startPage;
        sizeInBytes = asset.getSizeInBytes();
        sectionIndex = asset.getEncryptionKey();
    }

    /**
     * The section index is always zero for parts built this way.
     */
    public PPPart(String partId, int startPage, int pageCount, int sizeInBytes) {
        this.partId = partId;
        this.pageCount = pageCount;
        this.startPage = startPage;
        this.sizeInBytes = sizeInBytes;
        sectionIndex = 0;
    }

    public int getSizeInBytes() {
        return sizeInBytes;
    }

    public String getPartId() {
        return partId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getStartPage() {
        return startPage;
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
            // The section index is left out, so two parts that differ only in it are equal.
            result = (StringUtils.isEqual(this.partId, otherPart.partId) &&
                    this.startPage == otherPart.startPage && this.pageCount == otherPart.pageCount &&
                    this.sizeInBytes == otherPart.sizeInBytes);
        }
        return result;
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * mixes up the values.
     */
    public PPPart(Parcel in) {
        partId = in.readString();
        pageCount = in.readInt();
        startPage = in.readInt();
        sizeInBytes = in.readInt();
        sectionIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(partId);
        parcel.writeInt(pageCount);
        parcel.writeInt(startPage);
        parcel.writeInt(sizeInBytes);
        parcel.writeInt(sectionIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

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
