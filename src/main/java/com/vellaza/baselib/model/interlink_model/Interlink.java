/*
 * Labelled group of Item entries with a type string, filled by Gson from JSON and passed between
 * Android components as a Parcelable. The Parcel layout is type, then items, then label; the
 * reading constructor and writeToParcel must keep that same order, or each later field is read
 * from the wrong position. Java serialization of an instance also needs each Item to be
 * serializable.
 */
package com.vellaza.baselib.model.interlink_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Interlink implements Parcelable, Serializable {

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "items")
    private List<Item> items = null;

    @SerializedName(value = "label")
    private String label;

    protected Interlink(Parcel in) {
        this.type = in.readString();
        // createTypedArrayList rebuilds each element through Item.CREATOR and returns null when a
        // null list was written.
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.label = in.readString();
    }

    public static final Creator<Interlink> CREATOR = new Creator<Interlink>() {
        @Override
        public Interlink createFromParcel(Parcel in) {
            return new Interlink(in);
        }

        @Override
        public Interlink[] newArray(int size) {
            return new Interlink[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(items);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
