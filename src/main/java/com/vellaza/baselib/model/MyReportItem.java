/*
 * A report with address, description, location, image, status, job id, category, creation time and
 * comments. Gson fills it from JSON, mapping created_at to createdAt. Parcelable lets it travel in
 * a Bundle or Intent. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyReportItem implements Parcelable {

    private Integer id;
    private String address;
    private String description;
    private String location;
    private String image;
    private String status;
    private String JOB_ID;
    private SimpleObject category;
    @SerializedName("created_at")
    private Date createdAt;
    private List<Comments> comments;

    public MyReportItem() {
    }

    protected MyReportItem(Parcel in) {
        // readValue pairs with writeValue and keeps a null id null, which a plain int read could
        // not do.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        address = in.readString();
        description = in.readString();
        location = in.readString();
        image = in.readString();
        status = in.readString();
        JOB_ID = in.readString();
        // category and createdAt go through Java serialization, so SimpleObject has to stay
        // Serializable.
        category = (SimpleObject) in.readSerializable();
        createdAt = (Date) in.readSerializable();
        // The rebuilt item always has a list object, filled with the comments that were written.
        comments = new ArrayList<>();
        in.readList(comments, Comments.class.getClassLoader());
    }

    public static final Creator<MyReportItem> CREATOR = new Creator<MyReportItem>() {
        @Override
        public MyReportItem createFromParcel(Parcel in) {
            return new MyReportItem(in);
        }

        @Override
        public MyReportItem[] newArray(int size) {
            return new MyReportItem[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJOB_ID() {
        return JOB_ID;
    }

    public void setJOB_ID(String JOB_ID) {
        this.JOB_ID = JOB_ID;
    }

    public SimpleObject getCategory() {
        return category;
    }

    public void setCategory(SimpleObject category) {
        this.category = category;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Has no setter, so comments come only from JSON or from the parcel.
     */
    public List<Comments> getComments() {
        return comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeString(image);
        dest.writeString(status);
        dest.writeString(JOB_ID);
        dest.writeSerializable(category);
        dest.writeSerializable(createdAt);
        // Comments objects are written as list elements; being Serializable is what lets writeList
        // handle them.
        dest.writeList(comments);
    }
}
