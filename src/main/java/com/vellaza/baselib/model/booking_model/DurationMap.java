/*
 * A Parcelable type that carries no data: the Parcel constructor reads nothing and writeToParcel
 * writes nothing, so a round trip yields a fresh empty instance.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

public class DurationMap implements Parcelable {

    protected DurationMap(Parcel in) {
    }

    /**
     * Lets the platform rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<DurationMap> CREATOR = new Creator<DurationMap>() {
        @Override
        public DurationMap createFromParcel(Parcel in) {
            return new DurationMap(in);
        }

        @Override
        public DurationMap[] newArray(int size) {
            return new DurationMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
