/*
 * A Parcelable type that carries no data: the Parcel constructor reads nothing and writeToParcel
 * writes nothing, so a round trip through a Parcel yields a fresh empty instance.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceProvider implements Parcelable {

    protected ServiceProvider(Parcel in) {
    }

    /**
     * Lets the platform rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<ServiceProvider> CREATOR = new Creator<ServiceProvider>() {
        @Override
        public ServiceProvider createFromParcel(Parcel in) {
            return new ServiceProvider(in);
        }

        @Override
        public ServiceProvider[] newArray(int size) {
            return new ServiceProvider[size];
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
