/*
 * Holds one page of a client-list reply: the clients under "crm_clients", the paging data under
 * "pagination" and the "can_add" permission flag. Gson fills it through the no-argument
 * constructor, while the three-argument constructor sets the same state directly. The getters and
 * setters hand the stored references in and out as they are.
 */
package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchClientsResponseModel {

    /**
     * Null by default, so an absent key gives a null list rather than an empty one.
     */
    @SerializedName(value = "crm_clients")
    @Expose
    private List<CrmClient> crmClients = null;
    @SerializedName(value = "pagination")
    @Expose
    private Pagination pagination;
    /**
     * Boxed, so null means the key was missing, which is distinct from false.
     */
    @SerializedName(value = "can_add")
    @Expose
    private Boolean canAdd;


    public FetchClientsResponseModel() {
    }

    public FetchClientsResponseModel(List<CrmClient> crmClients, Pagination pagination, Boolean canAdd) {
        this.crmClients = crmClients;
        this.pagination = pagination;
        this.canAdd = canAdd;
    }

    /**
     * @return The crmClients
     */
    public List<CrmClient> getCrmClients() {
        return crmClients;
    }

    /**
     * @param crmClients set CrmClients
     */
    public void setCrmClients(List<CrmClient> crmClients) {
        this.crmClients = crmClients;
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
