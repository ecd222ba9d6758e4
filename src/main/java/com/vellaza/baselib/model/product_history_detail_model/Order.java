/*
 * Holds the full detail of one past order: a display id, a creation time, a payment status,
 * additional charge details, a status, a total, a product count, the ordered items, custom fields
 * and comments. All fields are read-only through getters.
 */
package com.vellaza.baselib.model.product_history_detail_model;

import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.Comments;

import java.util.HashMap;
import java.util.List;

public class Order {

    @SerializedName("display_id")
    private String displayId;
    /**
     * Kept as a raw string, so any date parsing or formatting is left to whoever reads it.
     */
    @SerializedName("created_at")
    private String createdAt;
    /**
     * This is a boxed Boolean, so a missing payment_status gives null, whereas hasAdditionalCharge
     * is a primitive and defaults to false.
     */
    private Boolean payment_status;
    @SerializedName("has_additional_charge")
    private boolean hasAdditionalCharge;
    @SerializedName("additional_charge_name")
    private String additionalChargeName;
    /**
     * The charge amount is an int held apart from its has_additional_charge flag and its name.
     * When the keys are absent, these read as 0, false and null respectively.
     */
    @SerializedName("additional_charge")
    private int additionalCharge;
    private String status;
    /**
     * This is a boxed Float, so a missing total stays null and must be checked before unboxing.
     */
    private Float total_amount;
    @SerializedName("number_of_products")
    private int numberOfProducts;
    @SerializedName("product_order_items")
    private List<ProductOrderItem> productOrderItems;
    @SerializedName("custom_fields")
    private HashMap<String, String> customFields;
    private List<Comments> comments;

    public String getDisplayId() {
        return displayId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Boolean getPayment_status() {
        return payment_status;
    }

    public boolean isHasAdditionalCharge() {
        return hasAdditionalCharge;
    }

    public String getAdditionalChargeName() {
        return additionalChargeName;
    }

    public int getAdditionalCharge() {
        return additionalCharge;
    }

    public String getStatus() {
        return status;
    }

    public Float getTotal_amount() {
        return total_amount;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public List<ProductOrderItem> getProductOrderItems() {
        return productOrderItems;
    }

    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    public List<Comments> getComments() {
        return comments;
    }
}
