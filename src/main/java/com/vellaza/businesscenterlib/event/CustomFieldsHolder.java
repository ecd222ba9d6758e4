/*
 * Carries a business center custom fields response together with the HTTP status code of its
 * request. The code lets a receiver tell a usable model from an error before it reads the model;
 * both values are fixed at construction.
 */
package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.business_center_model.BusinessCenterCustomFieldsResponseModel;

/**
 * Holds a custom fields response together with its HTTP response code.
 */
public class CustomFieldsHolder {
    private final BusinessCenterCustomFieldsResponseModel model;
    private final int responseCode;

    public CustomFieldsHolder(final BusinessCenterCustomFieldsResponseModel model, final int responseCode) {
        this.model = model;
        this.responseCode = responseCode;
    }

    public BusinessCenterCustomFieldsResponseModel getModel() {
        return model;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
