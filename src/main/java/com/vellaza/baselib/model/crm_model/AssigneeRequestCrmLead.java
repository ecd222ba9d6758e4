package com.vellaza.baselib.model.crm_model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

public class AssigneeRequestCrmLead {
    @c_2(a = "appuser_id")
    @a_2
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
