/*
 * Stand-in for Razorpay's com.razorpay.PaymentResultListener (standard-core, not served here):
 * how the gateway's answer reaches the host activity.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String description);
}
