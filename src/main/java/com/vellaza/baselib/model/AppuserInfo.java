/*
 * User profile record that travels both as JSON, as the inner object of Appuser, and through
 * Android Parcels. The Parcel constructor and writeToParcel form a pair: both handle the same
 * thirteen fields in the same order. Any field added, removed or moved in one must change
 * identically in the other, or every later field is read from the wrong bytes.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppuserInfo implements Parcelable, Serializable {

    private String mobile_number;
    private String name;
    private int code;
    private String auth_token;

    /**
     * Both lists start empty, so an instance built through the no-arg constructor returns an empty
     * list rather than null until a setter replaces it.
     */
    private List<SimpleObject> preferences = new ArrayList<>();
    private List<SimpleObject> custom_fields = new ArrayList<>();
    /**
     * is_private and is_mobile_number_editable are boxed Booleans, so null is a third state
     * besides true and false; the other flags are primitives that default to false.
     */
    private Boolean is_private;
    private boolean is_first_time;
    private boolean is_name_editable;
    private boolean is_name_mandatory;
    private Boolean is_mobile_number_editable;
    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Parcelable.Creator<AppuserInfo> CREATOR = new Parcelable.Creator<AppuserInfo>() {

        @Override
        public AppuserInfo createFromParcel(Parcel source) {
            return new AppuserInfo(source);
        }

        @Override
        public AppuserInfo[] newArray(int size) {
            return new AppuserInfo[size];
        }

    };
    private boolean is_owner;

    public AppuserInfo() {
    }

    protected AppuserInfo(Parcel in) {
        this.mobile_number = in.readString();
        this.name = in.readString();
        // Primitive flags are stored as one byte each, and any nonzero byte reads back as true.
        this.is_name_editable = in.readByte() != 0;
        this.is_owner = in.readByte() != 0;
        // Boxed flags go through readValue, which returns the null that writeValue recorded.
        this.is_mobile_number_editable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // New lists are created because readList appends to the list it is given instead of
        // replacing it.
        this.preferences = new ArrayList<SimpleObject>();
        in.readList(this.preferences, SimpleObject.class.getClassLoader());
        this.custom_fields = new ArrayList<SimpleObject>();
        in.readList(this.custom_fields, SimpleObject.class.getClassLoader());
        // id is parceled in eighth position even though the field is declared after writeToParcel.
        this.id = in.readInt();
        this.auth_token = in.readString();
        this.code = in.readInt();
        this.is_private = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.is_first_time = in.readByte() != 0;
        this.is_name_mandatory = in.readByte() != 0;
    }

    public String getMobileNumber() {
        return mobile_number;
    }

    public void setMobileNumber(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getAuthToken() {
        return auth_token;
    }

    public void setAuthToken(String auth_token) {
        this.auth_token = auth_token;
    }

    public List<SimpleObject> getPreferences() {
        return preferences;
    }

    public void setPreferences(List<SimpleObject> preferences) {
        this.preferences = preferences;
    }

    public List<SimpleObject> getCustomFields() {
        return custom_fields;
    }

    public void setCustomFields(List<SimpleObject> custom_fields) {
        this.custom_fields = custom_fields;
    }

    public Boolean getIsPrivate() {
        return is_private;
    }

    public void setIsPrivate(Boolean is_private) {
        this.is_private = is_private;
    }

    public boolean getIs_name_editable() {
        return is_name_editable;
    }

    public void setIs_name_editable(boolean is_name_editable) {
        this.is_name_editable = is_name_editable;
    }

    public boolean getIs_name_mandatory() {
        return is_name_mandatory;
    }

    public void setIs_name_mandatory(boolean is_name_mandatory) {
        this.is_name_mandatory = is_name_mandatory;
    }

    public Boolean getIs_mobile_number_editable() {
        return is_mobile_number_editable;
    }

    public void setIs_mobile_number_editable(Boolean is_mobile_number_editable) {
        this.is_mobile_number_editable = is_mobile_number_editable;
    }

    public boolean is_first_time() {
        return is_first_time;
    }

    public void setIs_first_time(boolean is_first_time) {
        this.is_first_time = is_first_time;
    }

    public boolean isIs_owner() {
        return is_owner;
    }

    public void setIs_owner(boolean is_owner) {
        this.is_owner = is_owner;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mobile_number);
        out.writeString(name);
        out.writeByte((byte) (is_name_editable ? 1 : 0));
        out.writeByte((byte) (is_owner ? 1 : 0));
        // writeValue stores a type tag with the value, so null survives the round trip.
        out.writeValue(is_mobile_number_editable);
        // Each SimpleObject must be a type Parcel can write; the read side looks it up with
        // SimpleObject's class loader.
        out.writeList(preferences);
        out.writeList(custom_fields);
        out.writeInt(id);
        out.writeString(auth_token);
        out.writeInt(code);
        out.writeValue(is_private);
        out.writeByte((byte) (is_first_time ? 1 : 0));
        out.writeByte((byte) (is_name_mandatory ? 1 : 0));
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
