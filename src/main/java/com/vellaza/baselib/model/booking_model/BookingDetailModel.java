/*
 * Gathers one booking's detail response: the booking, its comments, facility, service provider,
 * submissions grouped by a string key, interlinks and two display labels. Every field carries
 * @Expose and @SerializedName, so a Gson instance built to require @Expose still reads all of them
 * under the annotated keys. Fields are filled either by Gson through the empty constructor or all
 * at once through the eight-argument constructor, and because the two labels have no setters,
 * those are the only ways to set them.
 */
package com.vellaza.baselib.model.booking_model;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.TaskPrapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class BookingDetailModel {
    @Expose
    @SerializedName(value = "booking")
    private Booking booking;

    @Expose
    @SerializedName(value = "comments")
    private List<Comments> comments = null;

    @Expose
    @SerializedName(value = "facility")
    private Facility facility;

    @Expose
    @SerializedName(value = "service_provider")
    private ServiceProvider serviceProvider;

    /**
     * Each string key maps to a list of TaskPrapatra; with no initialiser the map stays null when
     * nothing fills it, so callers must check before iterating.
     */
    @Expose
    @SerializedName(value = "submissions")
    private Map<String, List<TaskPrapatra>> submissionListMap;

    @Expose
    @SerializedName(value = "interlinks")
    private List<Interlink> interlinks;

    @Expose
    @SerializedName(value = "facility_label")
    private String facilityLabel;

    /**
     * The key string is spelt "service_provider_lable" and must match the JSON key exactly, or
     * this field is left unfilled.
     */
    @Expose
    @SerializedName(value = "service_provider_lable")
    private String serviceProviderLabel;

    public BookingDetailModel() {
    }

    /**
     * Arguments are assigned in the same order as the fields, and the passed list and map
     * references are kept as they are, not copied.
     */
    public BookingDetailModel(Booking booking, List<Comments> comments, Facility facility, ServiceProvider serviceProvider, Map<String, List<TaskPrapatra>> submissionListMap, List<Interlink> interlinks,  String facilityLabel, String serviceProviderLabel) {
        this.booking = booking;
        this.comments = comments;
        this.facility = facility;
        this.serviceProvider = serviceProvider;
        this.submissionListMap = submissionListMap;
        this.interlinks = interlinks;
        this.facilityLabel = facilityLabel;
        this.serviceProviderLabel = serviceProviderLabel;
    }

    public Booking getBooking() {
        return booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public List<Comments> getComments() {
        return comments;
    }

    public void setComments(List<Comments> comments) {
        this.comments = comments;
    }

    public Facility getFacility() {
        return facility;
    }

    public void setFacility(Facility facility) {
        this.facility = facility;
    }

    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(ServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
    }

    public Map<String, List<TaskPrapatra>> getSubmissionListMap() {
        return submissionListMap;
    }

    public void setSubmissionListMap(Map<String, List<TaskPrapatra>> submissionListMap) {
        this.submissionListMap = submissionListMap;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public void setInterlinks(List<Interlink> interlinks) {
        this.interlinks = interlinks;
    }

    public String getFacilityLabel() {
        return facilityLabel;
    }

    public String getServiceProviderLabel() {
        return serviceProviderLabel;
    }
}
