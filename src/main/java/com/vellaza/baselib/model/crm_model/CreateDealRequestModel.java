/*
 * Wraps a deal under the JSON key crm_deal. With no @SerializedName present, Gson takes that key
 * from the field name itself.
 */
package com.vellaza.baselib.model.crm_model;

public class CreateDealRequestModel {
    private DealRequestModel crm_deal;

    public DealRequestModel getDealRequestModel() {
        return crm_deal;
    }

    public void setDealRequestModel(DealRequestModel dealRequestModel) {
        this.crm_deal = dealRequestModel;
    }
}
