/*
 * Holds the single deal object returned under the "crm_deal" key of an update reply.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealUpdateResponseModel {

    /**
     * Stays null if the reply has no "crm_deal" key, so check it before reading the deal.
     */
    @SerializedName(value = "crm_deal")
    @Expose
    private Deal crmDeal = null;


    public DealUpdateResponseModel() {
    }

    public DealUpdateResponseModel(Deal crmDeal) {
        this.crmDeal = crmDeal;
    }

    /**
     * @return The crmDeal
     */
    public Deal getCrmDeal() {
        return crmDeal;
    }

    /**
     * @param crmDeal set crm Deal
     */
    public void setCrmDeal(Deal crmDeal) {
        this.crmDeal = crmDeal;
    }

}
