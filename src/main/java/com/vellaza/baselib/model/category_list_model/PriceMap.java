/*
 * Holds one price entry, made of an id, a size, a price and a display price, all as strings. It
 * can travel both as a Parcelable and through Java serialization.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PriceMap implements Parcelable, Serializable {

    private String id;
    private String size;
    private String price;
    /**
     * Filled from the display_price key. price and displayPrice are separate strings, so neither
     * is derived from the other here.
     */
    @SerializedName("display_price")
    private String displayPrice;

    /**
     * Reads the four strings in the exact order writeToParcel writes them: id, size, price,
     * displayPrice. Adding a field means adding it at the same position on both sides, or every
     * later value shifts into the wrong field.
     */
    protected PriceMap(Parcel in) {
        id = in.readString();
        size = in.readString();
        price = in.readString();
        displayPrice = in.readString();
    }

    /**
     * The platform uses this to rebuild instances and arrays from a Parcel; newArray's size
     * parameter shadows the size field only inside that method.
     */
    public static final Creator<PriceMap> CREATOR = new Creator<PriceMap>() {
        @Override
        public PriceMap createFromParcel(Parcel in) {
            return new PriceMap(in);
        }

        @Override
        public PriceMap[] newArray(int size) {
            return new PriceMap[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getSize() {
        return size;
    }

    public String getPrice() {
        return price;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(size);
        dest.writeString(price);
        dest.writeString(displayPrice);
    }
}
