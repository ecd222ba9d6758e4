/*
 * Holds an id, a bucket id, a type and a name, and can travel as a Parcelable or through Java
 * serialization.
 */
package com.vellaza.baselib.model.interlink_model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Item implements Parcelable, Serializable {

    private int id;
    private int bucket_id;
    private String type;
    private String name;

    /**
     * Reads two ints and then two strings, in the order writeToParcel writes them. Because id and
     * bucket_id are primitives, a parcel always carries values for both, 0 if they were never set,
     * while type and name may come back null.
     */
    protected Item(Parcel in) {
        id = in.readInt();
        bucket_id = in.readInt();
        type = in.readString();
        name = in.readString();
    }

    /**
     * Rebuilds Item instances and arrays from a Parcel for the platform and for typed-list
     * readers.
     */
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            return new Item(in);
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getBucket_id() {
        return bucket_id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(bucket_id);
        dest.writeString(type);
        dest.writeString(name);
    }
}
