/*
 * Color option, an id plus a hex string, that Gson fills from JSON and that can pass between
 * Android components as a Parcelable. The parcel constructor reads the two strings in the same
 * order writeToParcel writes them. Swapping the order on either side would exchange id and
 * hexColor.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColorMap implements Parcelable, Serializable {
    /**
     * Android uses CREATOR to rebuild single instances and arrays, including when Product reads
     * back its color list.
     */
    public static final Creator<ColorMap> CREATOR = new Creator<ColorMap>() {
        @Override
        public ColorMap createFromParcel(Parcel in) {
            return new ColorMap(in);
        }

        @Override
        public ColorMap[] newArray(int size) {
            return new ColorMap[size];
        }
    };
    @SerializedName(value = "id")
    @Expose
    private String id;
    @SerializedName(value = "hex_color")
    @Expose
    private String hexColor;

    protected ColorMap(Parcel in) {
        id = in.readString();
        hexColor = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHexColor() {
        return hexColor;
    }

    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(hexColor);
    }
}
