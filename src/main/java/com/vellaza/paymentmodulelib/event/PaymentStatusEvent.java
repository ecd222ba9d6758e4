/*
 * Carries a payment check's response status code together with a success flag; only the code has a
 * getter.
 */
package com.vellaza.paymentmodulelib.event;

public class PaymentStatusEvent {
    private final int statusCode;
    boolean success;
    public PaymentStatusEvent(int statusCode,boolean success){
        this.statusCode=statusCode;
        this.success=success;
    }
    public int getStatusCode(){
        return statusCode;
    }
}
