/*
 * Wraps one field update for a client under the "crm_client_profile" key; the value is typed as
 * BaseFieldRequestModel, so a NumberFieldRequestModel or a DecimalFieldRequestModel can be passed
 * in.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateClientFieldRequestModel extends BaseClientFieldRequestModel{

    @SerializedName(value = "crm_client_profile")
    @Expose
    private BaseFieldRequestModel crmClientProfile;


    public UpdateClientFieldRequestModel() {
    }

    /**
     * The base class's no-argument constructor runs implicitly first.
     */
    public UpdateClientFieldRequestModel(BaseFieldRequestModel crmClientProfile) {
        this.crmClientProfile = crmClientProfile;
    }


    public BaseFieldRequestModel getCrmClientProfile() {
		return crmClientProfile;
	}

	public void setCrmClientProfile(BaseFieldRequestModel crmClientProfile) {
		this.crmClientProfile = crmClientProfile;
	}

}
