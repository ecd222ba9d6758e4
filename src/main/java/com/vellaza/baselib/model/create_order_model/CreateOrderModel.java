/*
 * Wraps the OrderStatus found under the order_status key.
 */
package com.vellaza.baselib.model.create_order_model;

import com.google.gson.annotations.SerializedName;

public class CreateOrderModel {

    @SerializedName("order_status")
    private OrderStatus orderStatus;

    public OrderStatus getOrderStatus() {
        return orderStatus;
    }
}
