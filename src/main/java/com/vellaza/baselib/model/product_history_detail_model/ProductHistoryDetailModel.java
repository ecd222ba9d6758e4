/*
 * Wraps a single order-detail object exposed through getOrder.
 */
package com.vellaza.baselib.model.product_history_detail_model;

public class ProductHistoryDetailModel {

    private Order order;

    public Order getOrder() {
        return order;
    }
}
