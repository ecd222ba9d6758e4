package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.Pagination;
import com.google.b.a.a_2;
import com.google.b.a.c_2;

import java.util.List;

public class AssigneesResponseModel {

    @c_2(a = "appusers")
    @a_2
    private List<AppuserInfo> appusers = null;
    @c_2(a = "pagination")
    @a_2
    private Pagination pagination;

    public AssigneesResponseModel() {
    }

    public AssigneesResponseModel(List<AppuserInfo> appusers, Pagination pagination) {
        this.appusers = appusers;
        this.pagination = pagination;
    }

    public List<AppuserInfo> getAppusers() {
        return appusers;
    }

    public void setAppusers(List<AppuserInfo> appusers) {
        this.appusers = appusers;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

}
