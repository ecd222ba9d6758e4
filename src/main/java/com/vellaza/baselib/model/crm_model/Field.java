/*
 * A Parcelable type that carries no data: the Parcel constructor reads nothing and writeToParcel
 * writes nothing, so a round trip yields an empty instance.
 */
package com.vellaza.baselib.model.crm_model;

import android.os.Parcel;
import android.os.Parcelable;

public class Field implements Parcelable {

    protected Field(Parcel in) {
    }

    /**
     * Lets the platform rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<Field> CREATOR = new Creator<Field>() {
        @Override
        public Field createFromParcel(Parcel in) {
            return new Field(in);
        }

        @Override
        public Field[] newArray(int size) {
            return new Field[size];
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
