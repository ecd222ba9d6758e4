/*
 * Holds a page of user records and its pagination data, which Gson reads from the keys appusers
 * and pagination. The getters and setters pass the stored references through without copying them.
 */
package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.AppuserInfo;
import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AssigneesResponseModel {

    /**
     * Stays null when the response lacks the appusers key, so callers must check it before
     * iterating.
     */
    @SerializedName("appusers")
    @Expose
    private List<AppuserInfo> appusers = null;
    @SerializedName("pagination")
    @Expose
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
