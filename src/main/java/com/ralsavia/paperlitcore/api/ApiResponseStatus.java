/*
 * Immutable success flag plus message that Android can pass between components as a Parcelable.
 * writeToParcel writes the flag as one byte (1 or 0) and then the message string. The Parcel
 * constructor reads them back in that same order, so the two must change together. CREATOR
 * delegates to parse and createArray to rebuild single instances and arrays.
 */
package com.ralsavia.paperlitcore.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class ApiResponseStatus implements Parcelable {

    public static final ApiResponseStatusCreator CREATOR = new ApiResponseStatusCreator();
    private final String message;
    private final boolean success;

    public ApiResponseStatus(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public final boolean getSuccess() {
        return this.success;
    }

    public final String getMessage() {
        return this.message;
    }

    public ApiResponseStatus(Parcel parcel) {
        // Any nonzero byte reads as true, so the 1 written for success gives true and 0 gives
        // false.
        this(parcel.readByte() != (byte) 0, parcel.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.success ? (byte) 1 : (byte) 0);
        parcel.writeString(this.message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class ApiResponseStatusCreator implements Parcelable.Creator<ApiResponseStatus> {
        private ApiResponseStatusCreator() {
        }

        @Override
        public ApiResponseStatus createFromParcel(Parcel parcel) {
            return parse(parcel);
        }

        @Override
        public ApiResponseStatus[] newArray(int i) {
            return createArray(i);
        }

        public ApiResponseStatus parse(Parcel parcel) {
            return new ApiResponseStatus(parcel);
        }

        public ApiResponseStatus[] createArray(int i) {
            return new ApiResponseStatus[i];
        }
    }
}
