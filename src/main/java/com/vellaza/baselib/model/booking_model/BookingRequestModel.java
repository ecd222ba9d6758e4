/*
 * Wraps a BookingRequest under the "booking" key, so the serialized body nests every request field
 * inside one booking object.
 */
package com.vellaza.baselib.model.booking_model;

import com.google.gson.annotations.SerializedName;

public class BookingRequestModel {

   @SerializedName(value = "booking")
    BookingRequest bookingRequest;

    public BookingRequestModel(BookingRequest bookingRequest) {
        this.bookingRequest = bookingRequest;
    }

    public void setBookingRequest(BookingRequest bookingRequest) {
        this.bookingRequest = bookingRequest;
    }
}
