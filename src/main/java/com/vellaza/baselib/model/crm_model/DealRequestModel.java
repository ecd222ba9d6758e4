/*
 * Collects the values for one deal request: the user, department, list, lead and client ids, a
 * location string and a map of per-field answers. Its snake_case field names carry no
 * SerializedName, so a serializer that uses field names, such as Gson by default, writes them
 * unchanged as keys while the getters expose camelCase names.
 */
package com.vellaza.baselib.model.crm_model;

import java.util.HashMap;

public class DealRequestModel {

    private Integer appuser_id;
    /**
     * Maps each field key to its FieldValueModel; the setter stores the given map itself, so later
     * changes the caller makes to that map show through here.
     */
    private HashMap<String, FieldValueModel> deal_resources;
    private Integer department_id;
    private Integer crm_list_id;
    private Integer crm_lead_id;
    private Integer crm_client_id;
    private String location;

    public Integer getAppUserId() {
        return appuser_id;
    }

    public void setAppUserId(Integer appuser_id) {
        this.appuser_id = appuser_id;
    }

    public HashMap<String, FieldValueModel> getDealResources() {
        return deal_resources;
    }

    public void setDealResources(HashMap<String, FieldValueModel> deal_resources) {
        this.deal_resources = deal_resources;
    }

    public Integer getDepartmentId() {
        return department_id;
    }

    public void setDepartmentId(Integer department_id) {
        this.department_id = department_id;
    }

    public Integer getCrmListId() {
        return crm_list_id;
    }

    public void setCrmListId(Integer crm_list_id) {
        this.crm_list_id = crm_list_id;
    }

    public Integer getCrmLeadId() {
        return crm_lead_id;
    }

    public void setCrmLeadId(Integer crm_lead_id) {
        this.crm_lead_id = crm_lead_id;
    }

    public Integer getCrmClientId() {
        return crm_client_id;
    }

    public void setCrmClientId(Integer crm_client_id) {
        this.crm_client_id = crm_client_id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
