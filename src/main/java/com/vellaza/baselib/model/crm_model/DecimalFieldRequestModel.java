/*
 * Sends a fractional value for one field: the id goes to the base request model and the number is
 * written under "value_num".
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DecimalFieldRequestModel extends BaseFieldRequestModel {
    /**
     * Shares its key with NumberFieldRequestModel; because it is a Double, a value of 3 is written
     * by Gson as 3.0.
     */
    @SerializedName(value = "value_num")
    @Expose
    private Double valueNumber;

    public DecimalFieldRequestModel(Integer id, Double valueNumber) {
        super(id);
        this.valueNumber = valueNumber;
    }

    public Double getValuenumber() {
        return valueNumber;
    }

    public void setValueNumber(Double valueNumber) {
        this.valueNumber = valueNumber;
    }

}
