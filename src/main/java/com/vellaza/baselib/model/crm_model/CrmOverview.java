package com.vellaza.baselib.model.crm_model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

import java.util.List;
import java.util.Map;

public class CrmOverview {

    @c_2(a = "crm_overview")
    @a_2
    private Map<String, List<CrmOverviewSection>> crmOverviewMap = null;

    @c_2(a = "is_own")
    @a_2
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
