package com.vellaza.baselib.model.crm_model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

public class DateFieldRequestModel extends BaseFieldRequestModel {
    @c_2(a = "value_date")
    @a_2
    private String valueDate;

    public DateFieldRequestModel(Integer crmProfileId, String valueDate) {
        super(crmProfileId);
        this.valueDate = valueDate;
    }

    public String getValueString() {
        return valueDate;
    }

    public void setValueString(String valueDate) {
        this.valueDate = valueDate;
    }
}
