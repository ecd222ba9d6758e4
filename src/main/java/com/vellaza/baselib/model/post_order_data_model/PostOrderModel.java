/*
 * Wraps a ProductOrder so that it serializes under the product_order key; the field is set only
 * through setProductOrder.
 */
package com.vellaza.baselib.model.post_order_data_model;

import com.google.gson.annotations.SerializedName;

public class PostOrderModel {

    @SerializedName("product_order")
    private ProductOrder productOrder;

    public void setProductOrder(ProductOrder productOrder) {
        this.productOrder = productOrder;
    }
}
