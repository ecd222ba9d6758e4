package com.vellaza.baselib.model.crm_model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

public class ClientDetailModel {
    @c_2(a = "crm_client")
    @a_2
    private CrmClient crmClient;
    @c_2(a = "can_add")
    @a_2
    private Boolean canAdd;
    @c_2(a = "can_reassign")
    @a_2
    private Boolean canReassign;
    @c_2(a = "me")
    @a_2
    private boolean me;

    public ClientDetailModel() {
    }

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
