/*
 * Holds a service provider slot's start time, end time and booking end date as the raw strings
 * Gson maps from JSON, and passes them between components as a Parcelable. The Parcel constructor
 * reads the three strings in the same order writeToParcel writes them, and any of them may be
 * null.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServiceProviderSlot implements Parcelable{
    /**
     * Package-private, unlike bookingEndDate, so classes in this package can read and assign it
     * directly as well as through the accessors; end_time works the same way.
     */
    @Expose
    @SerializedName("start_time")
    String start_time;
    @Expose
    @SerializedName("end_time")
    String end_time;

    @Expose
    @SerializedName("booking_end_date")
    private String bookingEndDate;

    public ServiceProviderSlot(String start_time, String end_time, String bookingEndDate) {
        this.start_time = start_time;
        this.end_time = end_time;
        this.bookingEndDate = bookingEndDate;
    }

    /**
     * Reads start_time, end_time, then bookingEndDate, the order writeToParcel uses. Because all
     * three are strings, reordering either side swaps values without raising any error.
     */
    protected ServiceProviderSlot(Parcel in) {
        start_time = in.readString();
        end_time = in.readString();
        bookingEndDate = in.readString();
    }

    public static final Creator<ServiceProviderSlot> CREATOR = new Creator<ServiceProviderSlot>() {
        @Override
        public ServiceProviderSlot createFromParcel(Parcel in) {
            return new ServiceProviderSlot(in);
        }

        @Override
        public ServiceProviderSlot[] newArray(int size) {
            return new ServiceProviderSlot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor's read order.
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(bookingEndDate);
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }


    public String getBookingEndDate() {
        return bookingEndDate;
    }

    public void setBookingEndDate(String bookingEndDate) {
        this.bookingEndDate = bookingEndDate;
    }
}
