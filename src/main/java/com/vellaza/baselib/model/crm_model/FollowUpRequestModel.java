/*
 * Holds a follow-up note and time as two strings under "follow_up_note" and "follow_up_time",
 * built through its only constructor.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable and holds only String fields, so an instance can be written with Java
 * object serialization as well as converted to JSON.
 */
public class FollowUpRequestModel implements Serializable {

    @SerializedName(value = "follow_up_note")
    @Expose
    private String followUpNote;

    /**
     * Kept as a plain string; nothing here checks its format.
     */
    @SerializedName(value = "follow_up_time")
    @Expose
    private String followUpTime;

    public FollowUpRequestModel(String followUpNote, String followUpTime) {
        this.followUpNote = followUpNote;
        this.followUpTime = followUpTime;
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
}
