/*
 * Carries a ppbt string, a URL, an optional extra string and an int mode between Android
 * components as a Parcelable. writeToParcel writes the four fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two must always
 * change together.
 */
package com.ralsavia.reader.receiver;

import android.os.Parcel;
import android.os.Parcelable;

public final class OpenBrowserLocalParams implements Parcelable {

    private final String ppbt;
    private final String url;
    private String extra;
    private int mode;

    public OpenBrowserLocalParams(String ppbt, String url) {
        this.ppbt = ppbt;
        this.url = url;
    }

    public final String getPpbt() {
        return this.ppbt;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Reads ppbt and then url through the two-argument constructor, then extra and mode. This
     * order must match writeToParcel, or each value lands in the wrong field.
     */
    public OpenBrowserLocalParams(Parcel parcel) {
        this(parcel.readString(), parcel.readString());
        this.extra = parcel.readString();
        this.mode = parcel.readInt();
    }

    public static final class ParcelCreator implements Creator {

        private ParcelCreator() {
        }

        public OpenBrowserLocalParams createFromParcel(Parcel parcel) {
            return this.create(parcel);
        }

        public OpenBrowserLocalParams[] newArray(int size) {
            return this.createArray(size);
        }

        public OpenBrowserLocalParams create(Parcel parcel) {
            return new OpenBrowserLocalParams(parcel);
        }

        public OpenBrowserLocalParams[] createArray(int size) {
            return new OpenBrowserLocalParams[size];
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.ppbt);
        parcel.writeString(this.url);
        parcel.writeString(this.extra);
        parcel.writeInt(this.mode);
    }

    /**
     * Android looks up this static field by the name CREATOR when it rebuilds the object, so
     * renaming it breaks unparcelling.
     */
    public static final OpenBrowserLocalParams.ParcelCreator CREATOR = new OpenBrowserLocalParams.ParcelCreator();
}
