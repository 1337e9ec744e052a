/*
 * Holds a code string and a value string and makes them Parcelable. writeToParcel and the Parcel
 * constructor must use the same field order, code then value.
 */
package com.ralsavia.billing;

import android.os.Parcel;
import android.os.Parcelable;

public class Price implements Parcelable {

    /**
     * Android looks up CREATOR to rebuild Price instances and arrays from a Parcel.
     */
    public static final Creator<Price> CREATOR = new Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel source) {
            return new Price(source);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };

    String code;
    String value;

    public Price() {}

    public Price(String code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Changing one order without the
     * other would swap code and value.
     */
    protected Price(Parcel in) {
        this.code = in.readString();
        this.value = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.value);
    }
}
