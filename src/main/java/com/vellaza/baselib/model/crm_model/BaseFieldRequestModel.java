/*
 * Holds the crm_profile_id that field-value requests carry. Subclasses such as the date request
 * add their own value key, and Gson serializes this inherited id alongside that key.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseFieldRequestModel {
    @SerializedName("crm_profile_id")
    @Expose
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
