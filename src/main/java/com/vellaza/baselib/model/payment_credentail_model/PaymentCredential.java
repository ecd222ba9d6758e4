/*
 * Holds a gateway name, a key and a merchant id read from merchant_id, all exposed read-only
 * through getters.
 */
package com.vellaza.baselib.model.payment_credentail_model;

import com.google.gson.annotations.SerializedName;

public class PaymentCredential {

    private String gateway;
    private String key;
    @SerializedName("merchant_id")
    private String merchantId;

    public String getGateway() {
        return gateway;
    }

    public String getKey() {
        return key;
    }

    public String getMerchantId() {
        return merchantId;
    }
}
