/*
 * Gson-mapped response that carries the product category list plus the order-charge settings sent
 * alongside it. Each charge arrives as a boolean flag with a separate integer amount. Nothing here
 * ties a flag to its amount, so a caller must check the flag itself before using the amount.
 * Primitive fields fall back to false or 0 when their JSON keys are absent, so a missing flag
 * reads the same as a false one.
 */
package com.vellaza.baselib.model.category_list_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryListModel {
    @SerializedName(value = "product_categories")
    @Expose
    private List<ProductCategory> productCategories = null;
    @SerializedName(value = "has_minimum_order_charge")
    @Expose
    private boolean hasMinimumOrderCharge;
    @SerializedName(value = "minimum_order_charge")
    @Expose
    private int minimumOrderCharge;
    @SerializedName(value = "has_additional_charge")
    @Expose
    private boolean hasAdditionalCharge;
    @SerializedName(value = "additional_charge_name")
    @Expose
    private String additionalChargeName;
    @SerializedName(value = "additional_charge")
    @Expose
    private int additionalCharge;
    @SerializedName(value = "has_no_additional_charge_setting")
    @Expose
    private boolean hasNoAdditionalChargeSetting;
    @SerializedName(value = "no_additional_charge_above")
    @Expose
    private int noAdditionalChargeAbove;

    public List<ProductCategory> getProductCategories() {
        return productCategories;
    }

    public void setProductCategories(List<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    /**
     * These flag accessors are named hasX rather than getX or isX, so bean-style tools that look
     * for is/get prefixes will not find them. Gson reads the fields directly and is unaffected.
     */
    public boolean hasMinimumOrderCharge() {
        return hasMinimumOrderCharge;
    }

    public void setHasMinimumOrderCharge(boolean hasMinimumOrderCharge) {
        this.hasMinimumOrderCharge = hasMinimumOrderCharge;
    }

    public int getMinimumOrderCharge() {
        return minimumOrderCharge;
    }

    public void setMinimumOrderCharge(int minimumOrderCharge) {
        this.minimumOrderCharge = minimumOrderCharge;
    }

    public boolean hasAdditionalCharge() {
        return hasAdditionalCharge;
    }

    public void setHasAdditionalCharge(boolean hasAdditionalCharge) {
        this.hasAdditionalCharge = hasAdditionalCharge;
    }

    public String getAdditionalChargeName() {
        return additionalChargeName;
    }

    public void setAdditionalChargeName(String additionalChargeName) {
        this.additionalChargeName = additionalChargeName;
    }

    public int getAdditionalCharge() {
        return additionalCharge;
    }

    public void setAdditionalCharge(int additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

    public boolean hasNoAdditionalChargeSetting() {
        return hasNoAdditionalChargeSetting;
    }

    public void setHasNoAdditionalChargeSetting(boolean hasNoAdditionalChargeSetting) {
        this.hasNoAdditionalChargeSetting = hasNoAdditionalChargeSetting;
    }

    public int getNoAdditionalChargeAbove() {
        return noAdditionalChargeAbove;
    }

    public void setNoAdditionalChargeAbove(int noAdditionalChargeAbove) {
        this.noAdditionalChargeAbove = noAdditionalChargeAbove;
    }
}
