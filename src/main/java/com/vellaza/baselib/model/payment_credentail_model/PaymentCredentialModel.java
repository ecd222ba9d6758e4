/*
 * Gson wrapper that nests one PaymentCredential under the JSON key payment_credential; the field
 * stays null if the payload lacks that key.
 */
package com.vellaza.baselib.model.payment_credentail_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentCredentialModel {

    @Expose
    @SerializedName("payment_credential")
    private PaymentCredential paymentCredential;

    public PaymentCredential getPaymentCredential() {
        return paymentCredential;
    }

    public void setPaymentCredential(PaymentCredential paymentCredential) {
        this.paymentCredential = paymentCredential;
    }

}
