/*
 * Gson model for a notification's click action and report id. report_id is a primitive int, so it
 * reads as 0 rather than null when the key is absent.
 */
package com.vellaza.baselib.model.notification_logger_model;

import com.google.gson.annotations.SerializedName;

public class NotificationParams {

    @SerializedName(value = "click_action")
    String click_action;

    @SerializedName(value = "report_id")
    int report_id;

    public String getClick_action() {
        return click_action;
    }

    public void setClick_action(String click_action) {
        this.click_action = click_action;
    }

    public int getReport_id() {
        return report_id;
    }

    public void setReport_id(int report_id) {
        this.report_id = report_id;
    }
}
