/*
 * Describes one activity log entry sent to the server: the resource and field it refers to, a
 * location string, attached document ids and free-text notes, each mapped to its snake_case JSON
 * key.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CRMNewLog {
    @SerializedName("resource_id")
    @Expose
    private Integer resourceId;
    @SerializedName("field_id")
    @Expose
    private Integer fieldId;
    @SerializedName("location")
    @Expose
    private String location;
    /**
     * Holds a list even though the key is singular, and Gson writes it as a JSON array such as [3,
     * 7]. With default Gson settings a null list is left out of the output rather than written as
     * null.
     */
    @SerializedName("document_id")
    @Expose
    private List<Integer> documentId = null;
    @SerializedName("notes")
    @Expose
    private String notes;

    public CRMNewLog() {
    }

    /**
     * Keeps the list reference it is given, so later changes to the caller's list show up in this
     * entry.
     */
    public CRMNewLog(Integer resourceId, Integer fieldId, String location, List<Integer> documentId, String notes) {
        this.resourceId = resourceId;
        this.fieldId = fieldId;
        this.location = location;
        this.documentId = documentId;
        this.notes = notes;
    }

    public Integer getResourceId() {
        return resourceId;
    }

    public void setResourceId(Integer resourceId) {
        this.resourceId = resourceId;
    }

    public Integer getFieldId() {
        return fieldId;
    }

    public void setFieldId(Integer fieldId) {
        this.fieldId = fieldId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<Integer> getDocumentId() {
        return documentId;
    }

    public void setDocumentId(List<Integer> documentId) {
        this.documentId = documentId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
