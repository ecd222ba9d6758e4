package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.task_model.Author;
import com.google.b.a.a_2;
import com.google.b.a.c_2;

import java.util.List;

public class Deal {

    @c_2(a = "id")
    @a_2
    private Integer id;
    @c_2(a = "department_id")
    @a_2
    private Integer departmentId;
    @c_2(a = "crm_list_id")
    @a_2
    private Integer crmListId;

    @c_2(a = "appuser_id")
    @a_2
    private Integer appuserId;

    @c_2(a = "crm_client_id")
    @a_2
    private Integer crmClientId;

    @c_2(a = "department_name")
    @a_2
    private String departmentName;

    @c_2(a = "appuser_name")
    @a_2
    private String appuserName;

    @c_2(a = "author")
    @a_2
    private Author author;
    @c_2(a = "created_at")
    @a_2
    private String createdAt;
    @c_2(a = "fields")
    @a_2
    private List<Field> fields = null;

    public Deal() {
    }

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

    public Integer getCrmClientId() {
        return crmClientId;
    }

    public void setCrmClientId(Integer crmClientId) {
        this.crmClientId = crmClientId;
    }
}
