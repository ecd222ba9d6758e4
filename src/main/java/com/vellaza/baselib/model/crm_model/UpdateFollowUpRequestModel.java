/*
 * Request body for Gson that holds a FollowUpRequestModel under the JSON key crm_lead and nothing
 * else; the no-argument constructor leaves it null until setCrmLead is called.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateFollowUpRequestModel {


    @Expose
    @SerializedName(value = "crm_lead")
    private FollowUpRequestModel crmLead;

    public UpdateFollowUpRequestModel() {
    }

    public UpdateFollowUpRequestModel(FollowUpRequestModel crmLead) {
        this.crmLead = crmLead;
    }

    public FollowUpRequestModel getCrmLead() {
        return crmLead;
    }

    public void setCrmLead(FollowUpRequestModel crmLead) {
        this.crmLead = crmLead;
    }

}
