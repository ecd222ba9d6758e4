/*
 * Outgoing booking request body: Gson writes each field under its annotated key, and every value
 * comes from the constructor or a setter, with duration the only one that can be read back.
 */
package com.vellaza.baselib.model.booking_model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BookingRequest {
    @SerializedName(value = "facility_id")
    private int facilityId;

    @SerializedName(value = "booking_date")
    private String bookingDate;

    @SerializedName(value = "start_time")
    private String startTime;

    @SerializedName(value = "duration")
    private int duration;

    @SerializedName(value = "end_time")
    private String endTime;

    @SerializedName(value = "number_of_seats")
    private int noOfSeats;

    /**
     * A boxed Integer, so the request can leave the service provider as null; Gson omits null
     * fields from its output unless serializeNulls is turned on.
     */
    @SerializedName(value = "service_provider_id")
    private Integer serviceProviderId;

    /**
     * Serialized as "prapatra_data_id" even though the field is spelt parpatraDataIds; it is
     * package-private, so classes in this package can read it directly.
     */
    @SerializedName(value = "prapatra_data_id")
    List<Integer> parpatraDataIds;

    /**
     * Parameter order differs from field order, with endTime and noOfSeats coming before duration;
     * because noOfSeats and duration are both int, swapping them at a call site still compiles.
     */
    public BookingRequest(int facilityId, String bookingDate, String startTime, String endTime, int noOfSeats, int duration, Integer serviceProviderId, List<Integer> parpatraDataIds) {
        this.facilityId = facilityId;
        this.bookingDate = bookingDate;
        this.startTime = startTime;
        this.duration = duration;
        this.endTime = endTime;
        this.noOfSeats = noOfSeats;
        this.serviceProviderId = serviceProviderId;
        this.parpatraDataIds = parpatraDataIds;
    }

    public void setFacilityId(int facilityId) {
        this.facilityId = facilityId;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setNoOfSeats(int noOfSeats) {
        this.noOfSeats = noOfSeats;
    }

    public void setServiceProviderId(Integer serviceProviderId) {
        this.serviceProviderId = serviceProviderId;
    }

    public void setParpatraDataIds(List<Integer> parpatraDataIds) {
        this.parpatraDataIds = parpatraDataIds;
    }
}
