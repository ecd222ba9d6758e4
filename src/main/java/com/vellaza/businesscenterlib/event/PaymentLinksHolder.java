package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.payment_link_model.PaymentLink;

import java.util.List;

/**
 * Holds a list of payment links together with a position.
 */
public class PaymentLinksHolder {

    private final List<PaymentLink> links;
    private final int position;

    public PaymentLinksHolder(final List<PaymentLink> links, final int position) {
        this.links = links;
        this.position = position;
    }

    public List<PaymentLink> getLinks() {
        return links;
    }

    public int getPosition() {
        return position;
    }

}
