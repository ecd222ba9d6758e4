/*
 * Bundles what Gson maps from one JSON response: a success flag, slot lists, string keys mapped to
 * lists of ServiceProviderSlot, service providers, a nested Facility, interlinks and two labels.
 * writeToParcel and the Parcel constructor handle fields in the same order: success, the slot map,
 * providers, facility, interlinks, then the two labels. The nested Facility and list elements
 * delegate to their own parcel code, so a layout change in those classes also changes this class's
 * round trip.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vellaza.baselib.model.interlink_model.Interlink;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class FacilityProviderModel implements Parcelable {
    @Expose
    @SerializedName("success")
    private Boolean success;
    @Expose
    @SerializedName("slots")
    private List<Slot> slots = null;
    /**
     * Gson fills this as a HashMap from string keys to lists of ServiceProviderSlot; it is
     * parcelled as a generic map, not as a typed list.
     */
    @Expose
    @SerializedName("service_provider_slots")
    private HashMap<String, List<ServiceProviderSlot>> serviceProviderSlots;
    @Expose
    @SerializedName("service_providers")
    private List<ServiceProvider> serviceProviders = null;
    @Expose
    @SerializedName("facility")
    private Facility facility;
    @Expose
    @SerializedName("interlinks")
    private List<Interlink> interlinks = null;
    @Expose
    @SerializedName("facility_label")
    private String facilityLabel;
    @Expose
    @SerializedName("service_provider_label")
    private String providerLabel;

    public FacilityProviderModel(Boolean success, List<Slot> slots, HashMap<String, List<ServiceProviderSlot>> serviceProviderSlots, List<ServiceProvider> serviceProviders, Facility facility, List<Interlink> interlinks, String facilityLabel, String providerLabel) {
        this.success = success;
        this.slots = slots;
        this.serviceProviderSlots = serviceProviderSlots;
        this.serviceProviders = serviceProviders;
        this.facility = facility;
        this.interlinks = interlinks;
        this.facilityLabel = facilityLabel;
        this.providerLabel = providerLabel;
    }


    protected FacilityProviderModel(Parcel in) {
        byte tmpSuccess = in.readByte();
        // 0 means null, 1 means true and any other byte means false, the inverse of the mapping in
        // writeToParcel.
        success = tmpSuccess == 0 ? null : tmpSuccess == 1;
        // Rebuilds the map that writeMap wrote; the class loader passed in resolves the Parcelable
        // classes inside the list values, so ServiceProviderSlot must be loadable through it.
        serviceProviderSlots = in.readHashMap(ServiceProviderSlot.class.getClassLoader());
        serviceProviders = in.createTypedArrayList(ServiceProvider.CREATOR);
        // Reads the class name that writeParcelable stored before the Facility data, then builds
        // the object through Facility.CREATOR; a null facility reads back as null.
        facility = in.readParcelable(Facility.class.getClassLoader());
        interlinks = in.createTypedArrayList(Interlink.CREATOR);
        facilityLabel = in.readString();
        providerLabel = in.readString();
    }

    public static final Creator<FacilityProviderModel> CREATOR = new Creator<FacilityProviderModel>() {
        @Override
        public FacilityProviderModel createFromParcel(Parcel in) {
            return new FacilityProviderModel(in);
        }

        @Override
        public FacilityProviderModel[] newArray(int size) {
            return new FacilityProviderModel[size];
        }
    };

    /**
     * Leaves all fields null for Gson or the setters to fill.
     */
    public FacilityProviderModel() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes null as 0, true as 1 and false as 2.
        dest.writeByte((byte) (success == null ? 0 : success ? 1 : 2));
        // writeMap writes each key and value as a tagged value, so every list element must be a
        // type Parcel can write, such as ServiceProviderSlot.
        dest.writeMap(serviceProviderSlots);
        dest.writeTypedList(serviceProviders);
        dest.writeParcelable(facility, flags);
        dest.writeTypedList(interlinks);
        dest.writeString(facilityLabel);
        dest.writeString(providerLabel);
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<Slot> getSlots() {
        return slots;
    }

    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public HashMap<String, List<ServiceProviderSlot>> getServiceProviderSlots() {
        return serviceProviderSlots;
    }

    public void setServiceProviderSlots(HashMap<String, List<ServiceProviderSlot>> serviceProviderSlots) {
        this.serviceProviderSlots = serviceProviderSlots;
    }

    public List<ServiceProvider> getServiceProviders() {
        return serviceProviders;
    }

    public void setServiceProviders(List<ServiceProvider> serviceProviders) {
        this.serviceProviders = serviceProviders;
    }

    public Facility getFacility() {
        return facility;
    }

    public void setFacility(Facility facility) {
        this.facility = facility;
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

    public void setFacilityLabel(String facilityLabel) {
        this.facilityLabel = facilityLabel;
    }

    public String getProviderLabel() {
        return providerLabel;
    }

    public void setProviderLabel(String providerLabel) {
        this.providerLabel = providerLabel;
    }
}
