/*
 * Wraps an assignee change for a client under the "crm_client" key, using AssigneeRequestCrmLead
 * as the nested body.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateClientAssigneeRequestModel extends BaseClientFieldRequestModel{

    /**
     * Named crmLead but bound to "crm_client"; the SerializedName value, not the field name, sets
     * the JSON key.
     */
    @SerializedName(value = "crm_client")
    @Expose
    private AssigneeRequestCrmLead crmLead;


    public UpdateClientAssigneeRequestModel() {
    }

    /**
     * The base class's no-argument constructor runs implicitly before this assignment.
     */
    public UpdateClientAssigneeRequestModel(AssigneeRequestCrmLead crmLead) {
        this.crmLead = crmLead;
    }

    /**
     * @return The crmLead
     */
    public AssigneeRequestCrmLead getCrmLead() {
        return crmLead;
    }

    /**
     * @param crmLead assignee CRM Lead
     */
    public void setCrmLead(AssigneeRequestCrmLead crmLead) {
        this.crmLead = crmLead;
    }

}
