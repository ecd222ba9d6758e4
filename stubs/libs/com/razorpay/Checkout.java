/*
 * Stand-in for Razorpay's com.razorpay.Checkout (standard-core, not served here; the served
 * checkout 1.6.41 AAR is an empty wrapper). Only the members the app calls. open() shows no
 * payment page and takes no money: the answer enters, as from Razorpay's own activity, through the
 * host's PaymentResultListener (onPaymentSuccess / onPaymentError).
 */
package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

public class Checkout {
    public void setKeyID(String keyId) {
    }

    public void setImage(int image) {
    }

    public void open(Activity activity, JSONObject options) {
    }
}
