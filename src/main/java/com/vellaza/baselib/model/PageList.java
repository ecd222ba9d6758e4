/*
 * A list entry holding an id and bucket_id, a category, updated_at as a string, image references,
 * a bucket_name, nested PagelistData and a custom_image flag, passed between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel handle all nine fields in the same order,
 * with the nested data written through its own Parcelable code. A change to one must be made to
 * the other, or later fields read shifted bytes.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PageList implements Parcelable {

    private int id;
    private int bucket_id;
    private String category;
    private String updated_at;
    private String icon_image;
    private String header_image;
    private PagelistData data;
    private String bucket_name;
    private boolean custom_image;

    /**
     * Leaves every field at its default: zero ids, null references and a false flag.
     */
    public PageList() {
    }

    public PageList(Parcel in) {

        id = in.readInt();
        bucket_id = in.readInt();
        category = in.readString();
        // Uses PagelistData's class loader so the nested Parcelable can be rebuilt; returns null
        // if null was written.
        data = in.readParcelable(PagelistData.class.getClassLoader());
        updated_at = in.readString();
        icon_image = in.readString();
        header_image = in.readString();
        bucket_name = in.readString();
        // custom_image travels as a single byte, and any nonzero value reads as true.
        custom_image = in.readByte() != 0;
    }

    public String getHeader_image() {
        return header_image;
    }

    public void setHeader_image(String header_image) {
        this.header_image = header_image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBucketId() {
        return bucket_id;
    }

    public void setBucketId(int bucket_id) {
        this.bucket_id = bucket_id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public PagelistData getData() {
        return data;
    }

    public void setData(PagelistData data) {
        this.data = data;
    }

    public String getUpdatedAt() {
        return updated_at;
    }

    public void setUpdatedAt(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getIcon_image() {
        return icon_image;
    }

    public void setIcon_image(String icon_image) {
        this.icon_image = icon_image;
    }

    public boolean isCustom_image() {
        return custom_image;
    }

    public void setCustom_image(boolean custom_image) {
        this.custom_image = custom_image;
    }

    /**
     * Lets Parcel and Bundle code rebuild a PageList through the Parcel constructor.
     */
    public static Creator<PageList> CREATOR = new Creator<PageList>() {
        @Override
        public PageList createFromParcel(Parcel source) {
            return new PageList(source);
        }

        @Override
        public PageList[] newArray(int size) {
            return new PageList[size];
        }
    };

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.bucket_id);
        dest.writeString(this.category);
        // writeParcelable records the concrete class name before the nested data, and the read
        // side uses that name to find the class.
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.updated_at);
        dest.writeString(this.icon_image);
        dest.writeString(this.header_image);
        dest.writeString(this.bucket_name);
        dest.writeByte((byte) (custom_image ? 1 : 0));
    }
}
