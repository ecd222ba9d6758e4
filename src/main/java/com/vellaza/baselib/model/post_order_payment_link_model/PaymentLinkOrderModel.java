/*
 * Wraps a PaymentLinkOrder so that it serializes under the payment_link_order key.
 */
package com.vellaza.baselib.model.post_order_payment_link_model;

import com.google.gson.annotations.SerializedName;

public class PaymentLinkOrderModel {

    @SerializedName("payment_link_order")
    private PaymentLinkOrder paymentLinkOrder;

    public void setPaymentLinkOrder(PaymentLinkOrder paymentLinkOrder) {
        this.paymentLinkOrder = paymentLinkOrder;
    }
}
