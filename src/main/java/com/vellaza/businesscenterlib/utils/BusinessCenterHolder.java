/*
 * Holds one shared list of business center fields and a map of field values in a lazily created
 * singleton, so one screen can store them and another can read them back. Both are stored and
 * returned by reference and stay null until their setters run. Changes a caller makes to the
 * returned map are therefore seen by every other reader.
 */
package com.vellaza.businesscenterlib.utils;

import com.vellaza.baselib.model.business_center_model.BusinessCenterField;

import java.util.ArrayList;
import java.util.HashMap;

public class BusinessCenterHolder {
    private static BusinessCenterHolder instance = null;

    public static BusinessCenterHolder getInstance() {
        if (instance == null) {
            instance = new BusinessCenterHolder();
        }
        return instance;
    }

    private BusinessCenterHolder() {

    }

    private ArrayList<BusinessCenterField> businessCenterFields;

    private HashMap<String, String> fieldValues;

    public ArrayList<BusinessCenterField> getBusinessCenterFields() {
        return businessCenterFields;
    }

    public HashMap<String, String> getFieldValues() {
        return fieldValues;
    }

    public void setBusinessCenterFields(ArrayList<BusinessCenterField> businessCenterFields) {
        this.businessCenterFields = businessCenterFields;
    }

    public void setFieldValues(HashMap<String, String> fieldValues) {
        this.fieldValues = fieldValues;
    }
}
