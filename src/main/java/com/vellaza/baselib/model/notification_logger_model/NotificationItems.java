/*
 * Gson model of one logged notification: creation time, title, item type, body, a string-to-string
 * parameter map and a display time. Nothing is derived here; each getter returns the parsed field
 * as it is and each setter replaces it.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

public class NotificationItems {

    /**
     * A boxed Long, so a missing created_at stays null instead of becoming 0.
     */
    @SerializedName(value = "created_at")
    Long createdAt;

    @SerializedName(value = "title")
    String title;

    @SerializedName(value = "item_type")
    String item_type;

    @SerializedName(value = "body")
    String body;

    @SerializedName(value = "params")
    HashMap<String,String> notificationParams;

    /**
     * Gson turns display_time into a Date using the date format or adapter configured on the Gson
     * instance doing the parsing.
     */
    @SerializedName(value = "display_time")
    Date display_time;

    public Date getDisplay_time() {
        return display_time;
    }

    public void setDisplay_time(Date display_time) {
        this.display_time = display_time;
    }

    public HashMap<String, String> getNotificationParams() {
        return notificationParams;
    }

    public void setNotificationParams(HashMap notificationParams) {
        this.notificationParams = notificationParams;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
}
