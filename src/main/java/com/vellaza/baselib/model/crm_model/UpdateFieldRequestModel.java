/*
 * Request body for Gson that nests a BaseFieldRequestModel under crm_lead_profile. It extends no
 * base model, unlike the deal variants, so the JSON it produces carries only this one key.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateFieldRequestModel {
    

    @Expose
    @SerializedName(value = "crm_lead_profile")
    private BaseFieldRequestModel crmLeadProfile;

    public UpdateFieldRequestModel() {
    }

    public UpdateFieldRequestModel(BaseFieldRequestModel crmLeadProfile) {
        this.crmLeadProfile = crmLeadProfile;
    }

    public BaseFieldRequestModel getCrmLeadProfile() {
        return crmLeadProfile;
    }

    public void setCrmLeadProfile(BaseFieldRequestModel crmLeadProfile) {
        this.crmLeadProfile = crmLeadProfile;
    }

}
