/*
 * Summary of one broadcast for a list, read by Gson; unlike Broadcast, the subject is a plain
 * string. The has_* flags use the JSON key names directly and are false when a key is missing.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class BroadcastList {

    private int id;
    private String subject;
    private String department;
    @SerializedName("updated_at")
    private Date updatedAt;
    private boolean has_attachment;
    private boolean has_interlink;
    private boolean has_weblink;

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getDepartment() {
        return department;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean isHas_attachment() {
        return has_attachment;
    }

    public boolean isHas_interlink() {
        return has_interlink;
    }

    public boolean isHas_weblink() {
        return has_weblink;
    }
}
