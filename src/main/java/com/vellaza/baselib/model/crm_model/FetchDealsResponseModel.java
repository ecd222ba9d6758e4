/*
 * Holds one page of a deal-list reply: the deals under "crm_deals", paging data under "pagination"
 * and the "can_add" flag, in the same shape as the client-list reply. Gson uses the no-argument
 * constructor, and the three-argument one sets all three fields at once for code that builds the
 * reply itself.
 */
package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchDealsResponseModel {

    /**
     * Null by default, so a reply without "crm_deals" yields a null list, not an empty one.
     */
    @SerializedName(value = "crm_deals")
    @Expose
    private List<CrmDeal> crmDeals = null;
    @SerializedName(value = "pagination")
    @Expose
    private Pagination pagination;
    /**
     * Boxed, so a missing key leaves null rather than false.
     */
    @SerializedName(value = "can_add")
    @Expose
    private Boolean canAdd;


    public FetchDealsResponseModel() {
    }

    public FetchDealsResponseModel(List<CrmDeal> crmDeals, Pagination pagination, Boolean canAdd) {
        this.crmDeals = crmDeals;
        this.pagination = pagination;
        this.canAdd = canAdd;
    }

    /**
     * @return The crmDeals
     */
    public List<CrmDeal> getCrmDeals() {
        return crmDeals;
    }

    /**
     * @param crmDeals set Crm Deals
     */
    public void setCrmDeals(List<CrmDeal> crmDeals) {
        this.crmDeals = crmDeals;
    }

    /**
     * @return The pagination
     */
    public Pagination getPagination() {
        return pagination;
    }

    /**
     * @param pagination Pagination
     */
    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * @return The canAdd
     */
    public Boolean getCanAdd() {
        return canAdd;
    }

    /**
     * @param canAdd can add
     */
    public void setCanAdd(Boolean canAdd) {
        this.canAdd = canAdd;
    }

}
