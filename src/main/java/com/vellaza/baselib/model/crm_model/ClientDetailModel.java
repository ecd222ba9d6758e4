/*
 * Holds the client record returned by a detail request, together with the permission flags that go
 * with it.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientDetailModel {
    @SerializedName("crm_client")
    @Expose
    private CrmClient crmClient;
    /**
     * Boxed, so it stays null when the response omits can_add; callers must check for null before
     * unboxing it.
     */
    @SerializedName("can_add")
    @Expose
    private Boolean canAdd;
    @SerializedName("can_reassign")
    @Expose
    private Boolean canReassign;
    /**
     * Primitive, so a missing me key leaves it false instead of null.
     */
    @SerializedName("me")
    @Expose
    private boolean me;

    public ClientDetailModel() {
    }

    /**
     * Sets only the client, so the flags keep their defaults of null, null and false.
     */
    public ClientDetailModel(CrmClient crmClient) {
        this.crmClient = crmClient;
    }

    public CrmClient getCrmClient() {
        return crmClient;
    }

    public void setCrmClient(CrmClient crmClient) {
        this.crmClient = crmClient;
    }

    public Boolean getCanAdd() {
        return canAdd;
    }

    public void setCanAdd(Boolean canAdd) {
        this.canAdd = canAdd;
    }

    public Boolean getCanReassign() {
        return canReassign;
    }

    public void setCanReassign(Boolean canReassign) {
        this.canReassign = canReassign;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }
}
