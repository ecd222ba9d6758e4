/*
 * Adds a value_date string to the inherited crm_profile_id, so Gson writes a body such as
 * {"crm_profile_id": 5, "value_date": ...}.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DateFieldRequestModel extends BaseFieldRequestModel {
    @SerializedName("value_date")
    @Expose
    private String valueDate;

    public DateFieldRequestModel(Integer crmProfileId, String valueDate) {
        super(crmProfileId);
        this.valueDate = valueDate;
    }

    /**
     * Despite its name, this accessor pair reads and writes valueDate.
     */
    public String getValueString() {
        return valueDate;
    }

    public void setValueString(String valueDate) {
        this.valueDate = valueDate;
    }
}
