/*
 * Carries a single success flag that the constructor fixes and isSuccess reads.
 */
package com.vellaza.baselib.model.booking_model;

public class CancellationResponse {
    boolean success;

    public CancellationResponse(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
