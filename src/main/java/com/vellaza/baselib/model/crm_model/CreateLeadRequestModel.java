/*
 * Wraps a lead under the JSON key crm_lead, which Gson takes from the field name itself.
 */
package com.vellaza.baselib.model.crm_model;

public class CreateLeadRequestModel {
    private LeadRequestModel crm_lead;

    public LeadRequestModel getLeadRequestModel() {
        return crm_lead;
    }

    public void setLeadRequestModel(LeadRequestModel crm_lead) {
        this.crm_lead = crm_lead;
    }
}
