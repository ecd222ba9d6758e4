/*
 * Holds overview sections grouped under string keys, read by Gson from crm_overview as a JSON
 * object whose values are arrays, plus an is_own flag.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CrmOverview {

    @SerializedName("crm_overview")
    @Expose
    private Map<String, List<CrmOverviewSection>> crmOverviewMap = null;

    /**
     * Primitive, so a missing is_own key leaves it false.
     */
    @SerializedName("is_own")
    @Expose
    private boolean isOwn;

    public CrmOverview(Map<String, List<CrmOverviewSection>> crmOverviewMap) {
        this.crmOverviewMap = crmOverviewMap;
    }

    public Map<String, List<CrmOverviewSection>> getCrmOverviewMap() {
        return crmOverviewMap;
    }

    public void setCrmOverviewMap(Map<String, List<CrmOverviewSection>> crmOverviewMap) {
        this.crmOverviewMap = crmOverviewMap;
    }

    public boolean isOwn() {
        return isOwn;
    }

    public void setIsOwn(boolean isOwn) {
        this.isOwn = isOwn;
    }

}
