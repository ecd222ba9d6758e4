/*
 * Describes a payment-link order: a billing address, an order type, a selling price and custom
 * fields, all set only through setters.
 */
package com.vellaza.baselib.model.post_order_payment_link_model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PaymentLinkOrder {

    private String billing_address;
    private String order_type;
    /**
     * This is a boxed Float, so if it is left unset it stays null and a default Gson instance
     * omits the key rather than sending 0.
     */
    private Float selling_price;
    @SerializedName("custom_fields")
    private HashMap<String, String> customFields;

    public void setBilling_address(String billing_address) {
        this.billing_address = billing_address;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setSelling_price(Float selling_price) {
        this.selling_price = selling_price;
    }

    public void setCustomFields(HashMap<String, String> customFields) {
        this.customFields = customFields;
    }
}
