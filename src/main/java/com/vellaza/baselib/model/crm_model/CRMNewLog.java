package com.vellaza.baselib.model.crm_model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

import java.util.List;

public class CRMNewLog {
    @c_2(a = "resource_id")
    @a_2
    private Integer resourceId;
    @c_2(a = "field_id")
    @a_2
    private Integer fieldId;
    @c_2(a = "location")
    @a_2
    private String location;
    @c_2(a = "document_id")
    @a_2
    private List<Integer> documentId = null;
    @c_2(a = "notes")
    @a_2
    private String notes;

    public CRMNewLog() {
    }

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
