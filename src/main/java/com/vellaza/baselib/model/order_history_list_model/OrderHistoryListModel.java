/*
 * Holds one page of order summaries together with the Pagination that gives the total count and
 * the current page.
 */
package com.vellaza.baselib.model.order_history_list_model;

import com.vellaza.baselib.model.Pagination;

import java.util.List;

public class OrderHistoryListModel {

    private List<Order> orders;
    private Pagination pagination;

    public List<Order> getOrders() {
        return orders;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
