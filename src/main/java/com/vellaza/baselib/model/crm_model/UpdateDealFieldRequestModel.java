/*
 * Request body for Gson that nests a BaseFieldRequestModel under the JSON key crm_deal_profile,
 * plus the inherited BaseClientFieldRequestModel fields. With default Gson settings a null
 * crmDealProfile is simply left out of the JSON.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDealFieldRequestModel extends BaseClientFieldRequestModel{
    

    @Expose
    @SerializedName(value = "crm_deal_profile")
    private BaseFieldRequestModel crmDealProfile;

    public UpdateDealFieldRequestModel() {
    }

    public UpdateDealFieldRequestModel(BaseFieldRequestModel crmDealProfile) {
        this.crmDealProfile = crmDealProfile;
    }

    public BaseFieldRequestModel getCrmDealProfile() {
        return crmDealProfile;
    }

    public void setCrmDealProfile(BaseFieldRequestModel crmDealProfile) {
        this.crmDealProfile = crmDealProfile;
    }

}
