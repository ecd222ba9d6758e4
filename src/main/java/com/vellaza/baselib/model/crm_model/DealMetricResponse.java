/*
 * Wraps the "deal_metric" array of a JSON reply as a list of DealMetric rows; the constructors and
 * accessors pass the list reference through untouched.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealMetricResponse {

    /**
     * Null until set, so a reply lacking the key yields null, not an empty list.
     */
    @SerializedName(value = "deal_metric")
    @Expose
    private List<DealMetric> dealMetric = null;


    public DealMetricResponse() {
    }

    public DealMetricResponse(List<DealMetric> dealMetric) {
        this.dealMetric = dealMetric;
    }

    /**
     * @return The dealMetric
     */
    public List<DealMetric> getDealMetric() {
        return dealMetric;
    }

    /**
     * @param dealMetric set DealMetric
     */
    public void setDealMetric(List<DealMetric> dealMetric) {
        this.dealMetric = dealMetric;
    }

}
