/*
 * Holds the business-center field list that Gson reads from the JSON key business_center_fields.
 * The list starts as null and stays null when that key is missing, so callers should check it
 * before iterating.
 */
package com.vellaza.baselib.model.business_center_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BusinessCenterCustomFieldsResponseModel {
    @SerializedName(value = "business_center_fields")
    @Expose
    private ArrayList<BusinessCenterField> businessCenterFields = null;

    /**
     * No-arg constructor lets Gson or a caller build an empty instance and then fill it through
     * the setter.
     */
    public BusinessCenterCustomFieldsResponseModel() {
    }

    public BusinessCenterCustomFieldsResponseModel(ArrayList<BusinessCenterField> businessCenterFields) {
        this.businessCenterFields = businessCenterFields;
    }

    public ArrayList<BusinessCenterField> getBusinessCenterFields() {
        return businessCenterFields;
    }

    public void setBusinessCenterFields(ArrayList<BusinessCenterField> businessCenterFields) {
        this.businessCenterFields = businessCenterFields;
    }
}
