/*
 * Holds an order's id, type, payment id, amount and display id, all read-only.
 */
package com.vellaza.baselib.model.create_order_model;

import com.google.gson.annotations.SerializedName;

public class OrderStatus {

    private int id;
    private String type;
    private int payment_id;
    /**
     * This is a primitive float, so an absent amount reads as 0 rather than null.
     */
    private float amount;
    @SerializedName("display_id")
    private String displayId;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getPayment_id() {
        return payment_id;
    }

    public float getAmount() {
        return amount;
    }

    public String getDisplayId() {
        return displayId;
    }
}
