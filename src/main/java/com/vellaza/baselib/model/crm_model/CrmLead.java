/*
 * Models a lead record that Gson fills from JSON and that moves between Android components as a
 * Parcelable. writeToParcel and the protected parcel constructor must handle the same values in
 * the same order: two nullable ids with presence bytes, then five strings, the typed field list
 * and four more strings. crmDealId and crmListId are declared as Object, so Gson picks their
 * runtime type from the JSON value.
 */
package com.vellaza.baselib.model.crm_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.task_model.Author;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CrmLead implements Parcelable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("appuser_id")
    @Expose
    private Integer appuserId;

    /**
     * With Gson's default handling, a JSON number such as 15 becomes the Double 15.0, a JSON
     * string becomes a String and JSON null leaves the field null. Callers must check the type and
     * cast or convert before use.
     */
    @SerializedName("crm_deal_id")
    @Expose
    private Object crmDealId;

    @SerializedName("crm_list_id")
    @Expose
    private Object crmListId;

    @SerializedName("appuser_name")
    @Expose
    private String appuserName;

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
    @SerializedName("author")
    @Expose
    private Author author;
    @SerializedName("fields")
    @Expose
    private List<Field> fields = null;
    /**
     * Read from the JSON key name, not from a key called lead_name.
     */
    @SerializedName("name")
    @Expose
    private String leadName = null;

    @SerializedName("priority")
    @Expose
    private String priority = null;

    @SerializedName("stage")
    @Expose
    private String stage = null;

    /**
     * Keeps the snake_case field name, which is why its accessors are getUpdated_at and
     * setUpdated_at.
     */
    @SerializedName("updated_at")
    @Expose
    private String updated_at = null;

    /**
     * Mirrors writeToParcel value for value. For example, a lead with id 9 and no assignee reads
     * byte 1 and int 9, then byte 0 with no int, before the strings begin. As the only constructor
     * it requires a Parcel, so Gson creates instances without calling any constructor.
     */
    protected CrmLead(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            appuserId = null;
        } else {
            appuserId = in.readInt();
        }
        appuserName = in.readString();
        displayId = in.readString();
        followUpNote = in.readString();
        followUpTime = in.readString();
        createdAt = in.readString();
        fields = in.createTypedArrayList(Field.CREATOR);
        leadName = in.readString();
        priority = in.readString();
        stage = in.readString();
        updated_at = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild leads from a parcel.
     */
    public static final Creator<CrmLead> CREATOR = new Creator<CrmLead>() {
        @Override
        public CrmLead createFromParcel(Parcel in) {
            return new CrmLead(in);
        }

        @Override
        public CrmLead[] newArray(int size) {
            return new CrmLead[size];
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
        // The presence byte avoids unboxing a null Integer, which would throw.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (appuserId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(appuserId);
        }
        dest.writeString(appuserName);
        dest.writeString(displayId);
        dest.writeString(followUpNote);
        dest.writeString(followUpTime);
        dest.writeString(createdAt);
        // A null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(fields);
        dest.writeString(leadName);
        dest.writeString(priority);
        dest.writeString(stage);
        // This must remain the final write, matched by the final read in the parcel constructor.
        dest.writeString(updated_at);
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

    public Object getCrmDealId() {
        return crmDealId;
    }

    public void setCrmDealId(Object crmDealId) {
        this.crmDealId = crmDealId;
    }

    public Object getCrmListId() {
        return crmListId;
    }

    public void setCrmListId(Object crmListId) {
        this.crmListId = crmListId;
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

    public String getAppuserName() {
        return appuserName;
    }

    public void setAppuserName(String appuserName) {
        this.appuserName = appuserName;
    }

    public String getLeadName() {
        return leadName;
    }

    public void setLeadName(String leadName) {
        this.leadName = leadName;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }
}
