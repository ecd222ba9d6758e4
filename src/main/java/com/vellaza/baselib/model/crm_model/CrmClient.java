/*
 * Models a client record that Gson reads from JSON and that moves between Android components as a
 * Parcelable. The parcel constructor and writeToParcel form a pair: writeToParcel emits values in
 * a fixed sequence and the constructor reads them back in that same sequence. Adding, removing or
 * reordering a value in one therefore needs the same change in the other. Nullable numbers travel
 * as a presence byte followed by the value, while strings and the field list rely on Parcel's own
 * null handling.
 */
package com.vellaza.baselib.model.crm_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.task_model.Author;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrmClient implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("client_name")
    @Expose
    private String clientName;
    @SerializedName("number_of_deals")
    @Expose
    private Integer numberOfDeals;
    /**
     * Boxed, so an absent total_amount stays null, and the presence byte keeps that null intact
     * through a parcel.
     */
    @SerializedName("total_amount")
    @Expose
    private Double totalAmount;
    @SerializedName("appuser_id")
    @Expose
    private Integer appuserId;
    @SerializedName("display_id")
    @Expose
    private String displayId;
    @SerializedName("follow_up_note")
    @Expose
    private String followUpNote;
    @SerializedName("follow_up_time")
    @Expose
    private String followUpTime;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    @SerializedName("updated_at")
    @Expose
    private String updatedAt;
    @SerializedName("appuser_name")
    @Expose
    private String appuserName;
    @SerializedName("author")
    @Expose
    private Author author;
    /**
     * Null when the JSON has no fields key. writeTypedList and createTypedArrayList carry that
     * null through a parcel unchanged.
     */
    @SerializedName("fields")
    @Expose
    private List<Field> fields = null;

    /**
     * Gson calls this constructor and then fills each present key into its field by reflection.
     */
    public CrmClient() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, and each boxed number is
     * preceded by a byte that is 0 for null and nonzero when present. For example, a client with
     * id 42 and no deal count reads byte 1 then int 42 for id, then the name string, then byte 0
     * with no int for numberOfDeals.
     */
    protected CrmClient(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        clientName = in.readString();
        if (in.readByte() == 0) {
            numberOfDeals = null;
        } else {
            numberOfDeals = in.readInt();
        }
        if (in.readByte() == 0) {
            totalAmount = null;
        } else {
            totalAmount = in.readDouble();
        }
        if (in.readByte() == 0) {
            appuserId = null;
        } else {
            appuserId = in.readInt();
        }
        displayId = in.readString();
        followUpNote = in.readString();
        followUpTime = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        appuserName = in.readString();
        // Field.CREATOR rebuilds each list element, so Field has to be Parcelable with a matching
        // Creator.
        fields = in.createTypedArrayList(Field.CREATOR);
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild clients from a parcel.
     * newArray supplies typed arrays when an array of clients is parcelled.
     */
    public static final Creator<CrmClient> CREATOR = new Creator<CrmClient>() {
        @Override
        public CrmClient createFromParcel(Parcel in) {
            return new CrmClient(in);
        }

        @Override
        public CrmClient[] newArray(int size) {
            return new CrmClient[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing 0 for null lets the reader skip the int. Calling writeInt on a null Integer
        // would throw while unboxing.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(clientName);
        if (numberOfDeals == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(numberOfDeals);
        }
        if (totalAmount == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(totalAmount);
        }
        if (appuserId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(appuserId);
        }
        dest.writeString(displayId);
        dest.writeString(followUpNote);
        dest.writeString(followUpTime);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(appuserName);
        // This is the last write, so the matching read must stay last in the parcel constructor.
        dest.writeTypedList(fields);
    }

    /**
     * Parameter order differs from field order: clientName, numberOfDeals and totalAmount come
     * last. Callers passing arguments by position must follow this order, not the declaration
     * order.
     */
    public CrmClient(Integer id, Integer appuserId, String displayId, String followUpNote, String followUpTime, String createdAt, String updatedAt, String appuserName, Author author, List<Field> fields, String clientName, Integer numberOfDeals, Double totalAmount) {
        this.id = id;
        this.appuserId = appuserId;
        this.displayId = displayId;
        this.followUpNote = followUpNote;
        this.followUpTime = followUpTime;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.appuserName = appuserName;
        this.author = author;
        this.fields = fields;
        this.clientName = clientName;
        this.numberOfDeals = numberOfDeals;
        this.totalAmount = totalAmount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAppuserId() {
        return appuserId;
    }

    public void setAppuserId(Integer appuserId) {
        this.appuserId = appuserId;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getFollowUpNote() {
        return followUpNote;
    }

    public void setFollowUpNote(String followUpNote) {
        this.followUpNote = followUpNote;
    }

    public String getFollowUpTime() {
        return followUpTime;
    }

    public void setFollowUpTime(String followUpTime) {
        this.followUpTime = followUpTime;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getAppuserName() {
        return appuserName;
    }

    public void setAppuserName(String appuserName) {
        this.appuserName = appuserName;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public Integer getNumberOfDeals() {
        return numberOfDeals;
    }

    public void setNumberOfDeals(Integer numberOfDeals) {
        this.numberOfDeals = numberOfDeals;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }
}
