/*
 * Holds one page of log entries: the "crm_logger" object as a map from string key to a list of
 * CrmLogger entries, plus paging data under "pagination".
 */
package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class LoggerResponseModel {

    /**
     * Each JSON key becomes a map key and its array becomes the list, so {"a":[x,y]} gives the map
     * key "a" mapped to a two-entry list. Null when the key is absent.
     */
    @SerializedName(value = "crm_logger")
    @Expose
    private Map<String, List<CrmLogger>> crmLoggerMap = null;

    @SerializedName(value = "pagination")
    @Expose
    private Pagination pagination;

    public LoggerResponseModel() {
    }

    public LoggerResponseModel(Map<String, List<CrmLogger>> crmLoggerMap, Pagination pagination) {
        this.crmLoggerMap = crmLoggerMap;
        this.pagination = pagination;
    }

    /**
     * @return The crmLoggerMap
     */
    public Map<String, List<CrmLogger>> getCrmLoggerMap() {
        return crmLoggerMap;
    }

    /**
     * @param crmLoggerMap all logs
     */
    public void setCrmLoggerMap(Map<String, List<CrmLogger>> crmLoggerMap) {
        this.crmLoggerMap = crmLoggerMap;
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

}
