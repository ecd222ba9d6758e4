/*
 * Pairs an order status with the numeric HTTP status code of its request. Both are supplied to the
 * constructor and read back unchanged through the two getters.
 */
package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.create_order_model.OrderStatus;

/**
 * Pairs an order status with the HTTP response code.
 */
public class OrderStatusRecord {
    private final int responseCode;
    private OrderStatus status;

    public OrderStatusRecord(final int responseCode, final OrderStatus status) {
        this.responseCode = responseCode;
        this.status = status;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public OrderStatus getStatus() {
        return status;
    }
}
