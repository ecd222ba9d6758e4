/*
 * Describes one configurable field: an id, a name, a field type string, a mandatory flag and a
 * list of ChoiceOptions.
 */
package com.vellaza.baselib.model.business_center_model;

import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.ChoiceOptions;

import java.util.List;

public class BusinessCenterField {

    private int id;
    private String name;
    @SerializedName("field_type")
    private String fieldType;
    /**
     * This is a boxed Boolean, so an absent is_mandatory key yields null rather than false, and
     * callers that test it must handle null.
     */
    @SerializedName("is_mandatory")
    private Boolean isMandatory;
    private List<ChoiceOptions> options;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFieldType() {
        return fieldType;
    }

    public Boolean getIsMandatory() {
        return isMandatory;
    }

    public List<ChoiceOptions> getOptions() {
        return options;
    }
}
