package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.business_center_model.BusinessCenterCustomFieldsResponseModel;

/**
 * Holds a custom fields response together with its position.
 */
public class CustomFieldsHolder {
    private final BusinessCenterCustomFieldsResponseModel model;
    private final int position;

    public CustomFieldsHolder(final BusinessCenterCustomFieldsResponseModel model, final int position) {
        this.model = model;
        this.position = position;
    }

    public BusinessCenterCustomFieldsResponseModel getModel() {
        return model;
    }

    public int getPosition() {
        return position;
    }
}
