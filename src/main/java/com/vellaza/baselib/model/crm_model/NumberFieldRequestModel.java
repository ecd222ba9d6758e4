/*
 * Sends a whole-number value for one field: the id goes to the base request model and the Long is
 * written under "value_num".
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NumberFieldRequestModel extends BaseFieldRequestModel {
    /**
     * A Long, so 3 is written as 3, while the decimal variant writes 3.0.
     */
    @SerializedName(value = "value_num")
    @Expose
    private Long valueNumber;

    public NumberFieldRequestModel(Integer id, Long valueNumber) {
        super(id);
        this.valueNumber = valueNumber;
    }

    public Long getValuenumber() {
        return valueNumber;
    }

    public void setValueNumber(Long valueNumber) {
        this.valueNumber = valueNumber;
    }

}
