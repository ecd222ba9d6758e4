/*
 * Carries one metric row from JSON: the text under "text", a deal count under "deals" and an
 * amount under "revenue".
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealMetric {

    @SerializedName(value = "text")
    @Expose
    private String text;
    /**
     * The count and revenue are boxed, so either stays null when its key is absent instead of
     * defaulting to 0; check them before doing arithmetic.
     */
    @SerializedName(value = "deals")
    @Expose
    private Integer deals;
    @SerializedName(value = "revenue")
    @Expose
    private Double revenue;


    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Integer getDeals() {
        return deals;
    }

    public void setDeals(Integer deals) {
        this.deals = deals;
    }

    public Double getRevenue() {
        return revenue;
    }

    public void setRevenue(Double revenue) {
        this.revenue = revenue;
    }

}
