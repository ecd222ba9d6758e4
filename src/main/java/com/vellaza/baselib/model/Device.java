/*
 * Device registration data: a registration id mapped to the JSON key registration_id, and a string
 * map of extra info; the class has setters only.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class Device {

    @SerializedName("registration_id")
    private String registrationId;
    private HashMap<String, String> info;

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setInfo(HashMap<String, String> info) {
        this.info = info;
    }
}
