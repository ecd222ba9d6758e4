/*
 * Collects the values for a lead request: the user id, the lead list id and a map from field key
 * to FieldValueModel answer.
 */
package com.vellaza.baselib.model.crm_model;

import java.util.HashMap;

public class LeadRequestModel {

    /**
     * Package-private snake_case fields with no SerializedName, so a serializer that uses field
     * names writes these names as the keys.
     */
    Integer appuser_id;
    HashMap<String, FieldValueModel> lead_resources;
    Integer lead_list_id;


    public Integer getAppUserId() {
        return appuser_id;
    }

    public void setAppUserId(Integer appuser_id) {
        this.appuser_id = appuser_id;
    }

    public Integer getLeadListId() {
        return lead_list_id;
    }

    public void setLeadListId(Integer lead_list_id) {
        this.lead_list_id = lead_list_id;
    }


    public HashMap<String, FieldValueModel> getLeadResources() {
        return lead_resources;
    }

    public void setLeadResources(HashMap<String, FieldValueModel> lead_resources) {
        this.lead_resources = lead_resources;
    }

}
