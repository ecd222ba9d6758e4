/*
 * Models a deal record read by Gson. It holds ids linking the deal to a department, a list, an
 * assigned user and a client, the matching display names, the author, the creation time and a list
 * of custom fields. Every id is a boxed Integer, so an id absent from the JSON is null rather than
 * 0, and callers that compare or unbox ids need a null check.
 */
package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.task_model.Author;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Deal {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("department_id")
    @Expose
    private Integer departmentId;
    @SerializedName("crm_list_id")
    @Expose
    private Integer crmListId;

    @SerializedName("appuser_id")
    @Expose
    private Integer appuserId;

    @SerializedName("crm_client_id")
    @Expose
    private Integer crmClientId;

    @SerializedName("department_name")
    @Expose
    private String departmentName;

    @SerializedName("appuser_name")
    @Expose
    private String appuserName;

    @SerializedName("author")
    @Expose
    private Author author;
    @SerializedName("created_at")
    @Expose
    private String createdAt;
    /**
     * Null when the response has no fields key, because the initializer sets null and Gson leaves
     * absent keys untouched.
     */
    @SerializedName("fields")
    @Expose
    private List<Field> fields = null;

    /**
     * Gson calls this constructor and then writes each present JSON key into its field by
     * reflection.
     */
    public Deal() {
    }

    /**
     * Parameters follow the field declaration order. The body assigns crmClientId before
     * crmListId, which makes no difference because each field is set exactly once.
     */
    public Deal(Integer id, Integer departmentId, Integer crmListId, Integer appuserId, Integer crmClientId, String departmentName, String appuserName, Author author, String createdAt, List<Field> fields) {
        this.id = id;
        this.departmentId = departmentId;
        this.crmClientId = crmClientId;
        this.crmListId = crmListId;
        this.appuserId = appuserId;
        this.departmentName = departmentName;
        this.appuserName = appuserName;
        this.author = author;
        this.createdAt = createdAt;
        this.fields = fields;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getCrmListId() {
        return crmListId;
    }

    public void setCrmListId(Integer crmListId) {
        this.crmListId = crmListId;
    }

    public Integer getAppuserId() {
        return appuserId;
    }

    public void setAppuserId(Integer appuserId) {
        this.appuserId = appuserId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public List<Field> getFields() {
        return fields;
    }

    public void setFields(List<Field> fields) {
        this.fields = fields;
    }

    public String getAppuserName() {
        return appuserName;
    }

    public void setAppuserName(String appuserName) {
        this.appuserName = appuserName;
    }

    /**
     * Links the deal to a client record; this is null when crm_client_id is missing or JSON null.
     */
    public Integer getCrmClientId() {
        return crmClientId;
    }

    public void setCrmClientId(Integer crmClientId) {
        this.crmClientId = crmClientId;
    }
}
