package com.vellaza.baselib.model.crm_model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

public class CRMActivityLogRequest {
    @c_2(a = "crm_logger")
    @a_2
    private CRMNewLog crmNewLog;

    public CRMActivityLogRequest() {
    }

    public CRMActivityLogRequest(CRMNewLog crmNewLog) {
        this.crmNewLog = crmNewLog;
    }

    public CRMNewLog getCrmLogger() {
        return crmNewLog;
    }

    public void setCrmLogger(CRMNewLog crmNewLog) {
        this.crmNewLog = crmNewLog;
    }
}
