/*
 * Immutable event that pairs one page of orders with the response code and the page number it
 * answers, so a subscriber can tell which request a result belongs to and whether it failed.
 */
package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.order_history_list_model.Order;

import java.util.List;

/**
 * Carries one page of order history with its response code.
 */
public class OrderHistoryEvent {
    private final List<Order> orders;
    private final int responseCode;
    private final int page;

    public OrderHistoryEvent(final List<Order> orders, final int responseCode, final int page) {
        this.orders = orders;
        this.responseCode = responseCode;
        this.page = page;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getPage() {
        return page;
    }
}
