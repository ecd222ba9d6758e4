package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.create_order_model.OrderStatus;

/**
 * Pairs an order status with its id.
 */
public class OrderStatusHolder {
    private final int statusId;
    private OrderStatus status;

    public OrderStatusHolder(final int statusId, final OrderStatus status) {
        this.statusId = statusId;
        this.status = status;
    }

    public int getStatusId() {
        return statusId;
    }

    public OrderStatus getStatus() {
        return status;
    }
}
