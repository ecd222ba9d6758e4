/*
 * Wraps one log entry under the JSON key crm_logger, so Gson produces a body shaped like
 * {"crm_logger": {...}}. The accessors are named after the logger key, not after the field.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CRMActivityLogRequest {
    @SerializedName("crm_logger")
    @Expose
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
