/*
 * Holds one bookable facility's settings as Gson maps them from JSON, and passes them between
 * Android components as a Parcelable. The Parcel constructor reads fields in exactly the order and
 * encoding that writeToParcel writes them. A leading flag byte keeps null distinct from zero or
 * false for every nullable number and boolean. Duration entries travel as a typed Parcelable list,
 * while the mandatory id list travels as one serialized object. Plain getters and setters expose
 * the fields, except the two labels, which have getters only.
 */
package com.vellaza.baselib.model.booking_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Facility implements Parcelable {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("display_id")
    private String displayId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("cover_url")
    private String coverUrl;
    @Expose
    @SerializedName("allow_increased_capacity")
    private Boolean allowIncreasedCapacity;
    @Expose
    @SerializedName("capacity_min")
    private Integer capacityMin;
    @Expose
    @SerializedName("capacity_max")
    private Integer capacityMax;
    @Expose
    @SerializedName("has_price")
    private Boolean hasPrice;
    /**
     * Parcelled with writeTypedList and rebuilt with DurationMap.CREATOR, so every element must be
     * a DurationMap; a null list is written as a negative count and reads back as null.
     */
    @Expose
    @SerializedName("duration_map")
    private List<DurationMap> durationMapList;

    @Expose
    @SerializedName("is_price_per_person")
    private Boolean isPricePerPerson;
    @Expose
    @SerializedName("payment_option")
    private String paymentOption;
    @Expose
    @SerializedName("service_provider_allocation_option")
    private String serviceProviderAllocationOption;
    @Expose
    @SerializedName("service_provider_visibility_option")
    private String serviceProviderVisibilityOption;

    /**
     * Written to a parcel as a single Serializable object rather than element by element;
     * writeToParcel states what the list type must be.
     */
    @Expose
    @SerializedName("mandatory_prapatra")
    private List<Integer> mandatoryPrapatra = null;
    /**
     * Null by default, and the long constructor never assigns it, so it stays null unless Gson, a
     * parcel or setAdvanceBookingDays supplies a value.
     */
    @Expose
    @SerializedName("advance_booking_days")
    private Integer advanceBookingDays = null;
    /**
     * Has a getter but no setter, so after an instance is built it changes only through the long
     * constructor, Gson or a parcel; labelWithoutPayment works the same way.
     */
    @Expose
    @SerializedName("label_with_payment")
    private String labelWithPayment;
    @Expose
    @SerializedName("label_without_payment")
    private String labelWithoutPayment;


    /**
     * Assigns every field except advanceBookingDays. durationMapList is taken as a raw List, so
     * the compiler does not check that its elements are DurationMap objects.
     */
    public Facility(Integer id, String displayId, String name, String description, String coverUrl, Boolean allowIncreasedCapacity, Integer capacityMin, Integer capacityMax, Boolean hasPrice, List durationMapList,Boolean isPricePerPerson, String paymentOption, String serviceProviderAllocationOption, String serviceProviderVisibilityOption, List<Integer> mandatoryPrapatra, String labelWithPayment, String labelWithoutPayment) {
        this.id = id;
        this.displayId = displayId;
        this.name = name;
        this.description = description;
        this.coverUrl = coverUrl;
        this.allowIncreasedCapacity = allowIncreasedCapacity;
        this.capacityMin = capacityMin;
        this.capacityMax = capacityMax;
        this.durationMapList = durationMapList;
        this.hasPrice = hasPrice;
        this.isPricePerPerson = isPricePerPerson;
        this.paymentOption = paymentOption;
        this.serviceProviderAllocationOption = serviceProviderAllocationOption;
        this.serviceProviderVisibilityOption = serviceProviderVisibilityOption;
        this.mandatoryPrapatra = mandatoryPrapatra;
        this.labelWithPayment = labelWithPayment;
        this.labelWithoutPayment = labelWithoutPayment;
    }

    /**
     * Reads fields in the same order and encoding that writeToParcel uses, and adding, removing or
     * reordering a field on only one side shifts every later read. Each nullable Integer is
     * preceded by a flag byte: 0 means null, and 1 means an int follows.
     */
    protected Facility(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        displayId = in.readString();
        name = in.readString();
        description = in.readString();
        coverUrl = in.readString();
        byte tmpAllowIncreasedCapacity = in.readByte();
        // Three-state decode, where 0 is null, 1 is true and any other byte is false. For example,
        // a stored false is written as 2, and 2 == 1 gives false.
        allowIncreasedCapacity = tmpAllowIncreasedCapacity == 0 ? null : tmpAllowIncreasedCapacity == 1;
        if (in.readByte() == 0) {
            capacityMin = null;
        } else {
            capacityMin = in.readInt();
        }
        if (in.readByte() == 0) {
            capacityMax = null;
        } else {
            capacityMax = in.readInt();
        }
        byte tmpHasPrice = in.readByte();
        hasPrice = tmpHasPrice == 0 ? null : tmpHasPrice == 1;
        durationMapList = in.createTypedArrayList(DurationMap.CREATOR);
        byte tmpIsPricePerPerson = in.readByte();
        isPricePerPerson = tmpIsPricePerPerson == 0 ? null : tmpIsPricePerPerson == 1;
        paymentOption = in.readString();
        serviceProviderAllocationOption = in.readString();
        serviceProviderVisibilityOption = in.readString();
        // Reads back the single object written for mandatoryPrapatra and casts it to ArrayList; a
        // null written there reads back as null.
        mandatoryPrapatra = (ArrayList) in.readSerializable();
        if (in.readByte() == 0) {
            advanceBookingDays = null;
        } else {
            advanceBookingDays = in.readInt();
        }
        labelWithPayment = in.readString();
        labelWithoutPayment = in.readString();

    }

    /**
     * Used by the framework and by readParcelable or createTypedArrayList callers to rebuild
     * instances; newArray only allocates an array of nulls.
     */
    public static final Creator<Facility> CREATOR = new Creator<Facility>() {
        @Override
        public Facility createFromParcel(Parcel in) {
            return new Facility(in);
        }

        @Override
        public Facility[] newArray(int size) {
            return new Facility[size];
        }
    };

    /**
     * Leaves every field null, to be filled by Gson or by the setters.
     */
    public Facility() {

    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the layout the Parcel constructor expects: 0 for null, otherwise 1 followed by
        // the int value.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(displayId);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(coverUrl);
        // Maps null to 0, true to 1 and false to 2, matching the decode in the Parcel constructor;
        // hasPrice and isPricePerPerson below use the same mapping.
        dest.writeByte((byte) (allowIncreasedCapacity == null ? 0 : allowIncreasedCapacity ? 1 : 2));
        if (capacityMin == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(capacityMin);
        }
        if (capacityMax == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(capacityMax);
        }
        dest.writeByte((byte) (hasPrice == null ? 0 : hasPrice ? 1 : 2));
        dest.writeTypedList(durationMapList);
        dest.writeByte((byte) (isPricePerPerson == null ? 0 : isPricePerPerson ? 1 : 2));
        dest.writeString(paymentOption);
        dest.writeString(serviceProviderAllocationOption);
        dest.writeString(serviceProviderVisibilityOption);
        // The cast requires the list to implement Serializable, otherwise it throws
        // ClassCastException, and the reader casts the object back to ArrayList.
        dest.writeSerializable((Serializable) mandatoryPrapatra);
        if (advanceBookingDays == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(advanceBookingDays);
        }
        dest.writeString(labelWithPayment);
        dest.writeString(labelWithoutPayment);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Boolean getAllowIncreasedCapacity() {
        return allowIncreasedCapacity;
    }

    public void setAllowIncreasedCapacity(Boolean allowIncreasedCapacity) {
        this.allowIncreasedCapacity = allowIncreasedCapacity;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it into an int then throws
     * NullPointerException, and the same applies to the other Integer getters.
     */
    public Integer getCapacityMin() {
        return capacityMin;
    }

    public void setCapacityMin(Integer capacityMin) {
        this.capacityMin = capacityMin;
    }

    public Integer getCapacityMax() {
        return capacityMax;
    }

    public void setCapacityMax(Integer capacityMax) {
        this.capacityMax = capacityMax;
    }

    /**
     * May return null as well as true or false, so using it directly as a condition throws
     * NullPointerException when no value was set.
     */
    public Boolean getHasPrice() {
        return hasPrice;
    }

    public void setHasPrice(Boolean hasPrice) {
        this.hasPrice = hasPrice;

    }

    public Boolean getIsPricePerPerson() {
        return isPricePerPerson;
    }
    public void setIsPricePerPerson(Boolean isPricePerPerson) {
        this.isPricePerPerson = isPricePerPerson;
    }

    public String getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(String paymentOption) {
        this.paymentOption = paymentOption;
    }

    public String getServiceProviderAllocationOption() {
        return serviceProviderAllocationOption;
    }

    public void setServiceProviderAllocationOption(String serviceProviderAllocationOption) {
        this.serviceProviderAllocationOption = serviceProviderAllocationOption;
    }

    public String getServiceProviderVisibilityOption() {
        return serviceProviderVisibilityOption;
    }

    public void setServiceProviderVisibilityOption(String serviceProviderVisibilityOption) {
        this.serviceProviderVisibilityOption = serviceProviderVisibilityOption;
    }

    public List<Integer> getMandatoryPrapatra() {
        return mandatoryPrapatra;
    }

    public void setMandatoryPrapatra(List<Integer> mandatoryPrapatra) {
        this.mandatoryPrapatra = mandatoryPrapatra;
    }

    /**
     * Null unless JSON, a parcel or the setter provided a value, since the long constructor leaves
     * it unset; check for null before unboxing.
     */
    public Integer getAdvanceBookingDays() {
        return advanceBookingDays;
    }

    public void setAdvanceBookingDays(Integer advanceBookingDays) {
        this.advanceBookingDays = advanceBookingDays;
    }

    public String getLabelWithPayment() {
        return labelWithPayment;
    }

    public String getLabelWithoutPayment() {
        return labelWithoutPayment;
    }

    public List<DurationMap> getDurationMapList() {
        return durationMapList;
    }

    public void setDurationMapList(List<DurationMap> durationMapList) {
        this.durationMapList = durationMapList;
    }
}
