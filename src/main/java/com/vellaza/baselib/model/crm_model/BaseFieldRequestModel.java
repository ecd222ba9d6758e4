package com.vellaza.baselib.model.crm_model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

public class BaseFieldRequestModel {
    @c_2(a = "crm_profile_id")
    @a_2
    private Integer crmProfileId;

    public BaseFieldRequestModel() {
    }

    public BaseFieldRequestModel(Integer crmProfileId) {
        this.crmProfileId = crmProfileId;
    }

    public Integer getCrmProfileId() {
        return crmProfileId;
    }

    public void setCrmProfileId(Integer crmProfileId) {
        this.crmProfileId = crmProfileId;
    }
}
