/*
 * Gson target for one page of facilities, holding its pagination, two display labels and a
 * hasFacility flag, where every field has @Expose and an explicit key. The labels are read-only
 * after construction, while the list, pagination and flag also have setters.
 */
package com.vellaza.baselib.model.booking_model;

import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FacilitiesListModel {

    @Expose
    @SerializedName(value = "facilities")
    private List<Facility> facilities = null;

    @Expose
    @SerializedName(value = "pagination")
    private Pagination pagination;

    @Expose
    @SerializedName(value = "facility_label")
    private String facilityLabel;

    /**
     * The key is spelt "service_provider_lable", as in BookingDetailModel, and must match the JSON
     * key exactly for the field to be filled.
     */
    @Expose
    @SerializedName(value = "service_provider_lable")
    private String serviceProviderLabel;

    /**
     * Primitive, so it reads false when nothing sets it.
     */
    @Expose
    @SerializedName(value = "has_facility")
    private boolean hasFacility;

    public FacilitiesListModel() {
    }

    public FacilitiesListModel(List<Facility> facilities, Pagination pagination, String facilityLabel, String serviceProviderLabel, boolean hasFacility) {
        this.facilities = facilities;
        this.pagination = pagination;
        this.facilityLabel = facilityLabel;
        this.serviceProviderLabel = serviceProviderLabel;
        this.hasFacility = hasFacility;
    }

    public List<Facility> getFacilities() {
        return facilities;
    }

    public void setFacilities(List<Facility> facilities) {
        this.facilities = facilities;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public String getFacilityLabel() {
        return facilityLabel;
    }

    public String getServiceProviderLabel() {
        return serviceProviderLabel;
    }

    public boolean getHasFacility() {
        return hasFacility;
    }

    public void setHasFacility(boolean hasFacility) {
        this.hasFacility = hasFacility;
    }
}
