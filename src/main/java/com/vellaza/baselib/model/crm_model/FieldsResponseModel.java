/*
 * Holds the form-setup reply: the profile fields under "crm_profile_fields", the list and
 * department choices as SimpleObject lists, the current user id and whether an assignee is
 * required. Gson fills it through the no-argument constructor, and the five-argument constructor
 * sets every field directly. The lists start as null, so absent keys yield null rather than empty
 * lists.
 */
package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.SimpleObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FieldsResponseModel {
    @SerializedName(value = "crm_profile_fields")
    @Expose
    private List<Field> crmProfileFields = null;

    @SerializedName(value = "crm_list")
    @Expose
    private List<SimpleObject> crmList = null;

    @SerializedName(value = "departments")
    @Expose
    private List<SimpleObject> departments = null;

    /**
     * A primitive int, so a missing "current_appuser_id" key leaves 0.
     */
    @SerializedName(value = "current_appuser_id")
    @Expose
    private int currentAppUserId;

    /**
     * Primitive, so a missing "is_assignee_mandatory" key reads as false.
     */
    @SerializedName(value = "is_assignee_mandatory")
    @Expose
    private boolean isAssigneeMandatory;


    public FieldsResponseModel() {
    }

    /**
     * appUserId is an Integer unboxed into the int field, so passing null throws
     * NullPointerException at that assignment; passing 42 stores 42.
     */
    public FieldsResponseModel(List<Field> crmProfileFields, List<SimpleObject> crmList, List<SimpleObject> departments, Integer appUserId, boolean isAssigneeMandatory) {
        this.crmProfileFields = crmProfileFields;
        this.crmList = crmList;
        this.departments = departments;
        this.currentAppUserId = appUserId;
        this.isAssigneeMandatory = isAssigneeMandatory;
    }




    /**
     * @return The crmProfileFields
     */
    public List<Field> getCrmProfileFields() {
        return crmProfileFields;
    }

    /**
     * @param crmProfileField CRM Field
     */
    public void setCrmProfileFields(List<Field> crmProfileField) {
        this.crmProfileFields = crmProfileField;
    }

    /**
     * @return The crmList
     */
    public List<SimpleObject> getCrmList() {
        return crmList;
    }

    /**
     * @param crmList CRM List
     */
    public void setCrmList(List<SimpleObject> crmList) {
        this.crmList = crmList;
    }

    /**
     * @return The departments
     */
    public List<SimpleObject> getDepartments() {
        return departments;
    }

    /**
     * @param departments all department
     */
    public void setDepartments(List<SimpleObject> departments) {
        this.departments = departments;
    }

    /**
     * @return The currentAppUserId
     */
    public int getCurrentAppUserId() {
        return currentAppUserId;
    }

    public void setCurrentAppUserId(int currentAppUserId) {
        this.currentAppUserId = currentAppUserId;
    }

    public boolean isAssigneeMandatory() {
        return isAssigneeMandatory;
    }

    /**
     * Assigns the field without a "this." prefix, which works because the parameter is named
     * assigneeMandatory and does not shadow isAssigneeMandatory.
     */
    public void setAssigneeMandatory(boolean assigneeMandatory) {
        isAssigneeMandatory = assigneeMandatory;
    }
}
