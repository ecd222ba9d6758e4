/*
 * Describes an order to be sent: its items, a billing address, an order type, an additional charge
 * and custom fields. Each field maps to a snake_case key and is set only through setters.
 */
package com.vellaza.baselib.model.post_order_data_model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class ProductOrder {

    @SerializedName("product_order_items")
    private List<ProductOrderItem> productOrderItems;
    @SerializedName("billing_address")
    private String billingAddress;
    @SerializedName("order_type")
    private String orderType;
    /**
     * This is a primitive int, so with Gson's default settings it is written as 0 when never set.
     * Unset string, list and map fields, by contrast, are null and are left out.
     */
    @SerializedName("additional_charge")
    private int additionalCharge;
    @SerializedName("custom_fields")
    private HashMap<String, String> customFields;

    public void setProductOrderItems(List<ProductOrderItem> productOrderItems) {
        this.productOrderItems = productOrderItems;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setAdditionalCharge(int additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

    public void setCustomFields(HashMap<String, String> customFields) {
        this.customFields = customFields;
    }
}
