package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.payment_link_model.PaymentLink;

import java.util.List;

/**
 * Holds a list of payment links together with the HTTP response code.
 */
public class PaymentLinksHolder {

    private final List<PaymentLink> links;
    private final int responseCode;

    public PaymentLinksHolder(final List<PaymentLink> links, final int responseCode) {
        this.links = links;
        this.responseCode = responseCode;
    }

    public List<PaymentLink> getLinks() {
        return links;
    }

    public int getResponseCode() {
        return responseCode;
    }

}
