/*
 * Describes one entry on a list page: a title and a description as PageTitle objects, a cover
 * photo, a phone number, a type string and attached documents.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageListTemplateDataItem {

    private PageTitle title;
    private PageTitle description;
    @SerializedName("cover_photo")
    private String coverPhoto;
    @SerializedName("phone_number")
    private String phoneNumber;
    private String type;
    /**
     * This field has no annotation, unlike coverPhoto and phoneNumber, so Gson uses its own
     * snake_case name as the JSON key.
     */
    private List<DocumentList> document_list;

    public PageTitle getTitle() {
        return title;
    }

    public PageTitle getDescription() {
        return description;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getType() {
        return type;
    }

    public List<DocumentList> getDocument_list() {
        return document_list;
    }
}
