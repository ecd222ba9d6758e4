/*
 * Request body for Gson that nests a DepartmentRequestCrm under the JSON key crm_deal, on top of
 * the fields inherited from BaseClientFieldRequestModel; set it through the one-argument
 * constructor or the setter before serializing.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDealDepartmentRequestModel extends BaseClientFieldRequestModel {


    @Expose
    @SerializedName(value = "crm_deal")
    private DepartmentRequestCrm crmDeal;

    public UpdateDealDepartmentRequestModel() {
    }

    public UpdateDealDepartmentRequestModel(DepartmentRequestCrm crmDeal) {
        this.crmDeal = crmDeal;
    }

    public DepartmentRequestCrm getCrmDeal() {
        return crmDeal;
    }

    public void setCrmDeal(DepartmentRequestCrm crmDeal) {
        this.crmDeal = crmDeal;
    }

}
