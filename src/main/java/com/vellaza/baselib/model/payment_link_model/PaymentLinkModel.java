/*
 * Gson wrapper for payment link responses: a single link under payment_link and a list under
 * payment_links. Each stays null when its key is absent, so callers must null-check whichever one
 * they read.
 */
package com.vellaza.baselib.model.payment_link_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentLinkModel {

    @Expose
    @SerializedName(value = "payment_link")
    private PaymentLink paymentLink;

    @Expose
    @SerializedName(value = "payment_links")
    private List<PaymentLink> paymentLinks = null;

    public PaymentLink getPaymentLink() {
        return paymentLink;
    }

    public void setPaymentLink(PaymentLink paymentLink) {
        this.paymentLink = paymentLink;
    }

    public List<PaymentLink> getPaymentLinks() {
        return paymentLinks;
    }

    public void setPaymentLinks(List<PaymentLink> paymentLinks) {
        this.paymentLinks = paymentLinks;
    }

}
