/*
 * Holds one user id that Gson writes under the JSON key appuser_id, making a request body that
 * names a single assignee.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssigneeRequestCrmLead {
    @SerializedName("appuser_id")
    @Expose
    private Integer appuserId;

    public AssigneeRequestCrmLead() {
    }

    public AssigneeRequestCrmLead(Integer appuserId) {
        this.appuserId = appuserId;
    }

    public Integer getAppuserId() {
        return appuserId;
    }

    public void setAppuserId(Integer appuserId) {
        this.appuserId = appuserId;
    }
}
