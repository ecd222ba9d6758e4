package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeadDetailModel {

    @SerializedName(value = "crm_lead")
    @Expose
    private CrmLead crmLead;
    @SerializedName(value = "can_add")
    @Expose
    private Boolean canAdd;
    @SerializedName(value = "can_reassign")
    @Expose
    private Boolean canReassign;
    @SerializedName(value = "me")
    @Expose
    private boolean me;

    /**
     * @return The crmLead
     */
    public CrmLead getCrmLead() {
        return crmLead;
    }

    /**
     * @param crmLead Lead
     */
    public void setCrmLead(CrmLead crmLead) {
        this.crmLead = crmLead;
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

    /**
     * @return The canReassign
     */
    public Boolean getCanReassign() {
        return canReassign;
    }

    /**
     * @param canReassign can re-assign
     */
    public void setCanReassign(Boolean canReassign) {
        this.canReassign = canReassign;
    }

    /**
     * @return The Me boolean
     */
    public boolean isMe() {
        return me;
    }

    /**
     * @param me me
     */
    public void setMe(boolean me) {
        this.me = me;
    }
}
