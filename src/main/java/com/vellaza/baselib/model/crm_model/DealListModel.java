/*
 * Holds one deal-list reply decoded from JSON: the deals, two permission flags and the
 * departments, each bound to its snake_case key through Gson's SerializedName. The no-argument
 * constructor serves deserialization, and the four-argument one builds the same object by hand.
 * The getters and setters only read and replace the field references, so lists are neither copied
 * nor wrapped.
 */
package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.SimpleObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DealListModel {

    /**
     * Starts as null, so a reply without a "deals" key leaves getDeals returning null rather than
     * an empty list.
     */
    @SerializedName(value = "deals")
    @Expose
    private List<Deal> deals = null;
    /**
     * Boxed Boolean, so a missing "can_add" or "can_reassign" key stays null, and unboxing it in a
     * condition throws NullPointerException.
     */
    @SerializedName(value = "can_add")
    @Expose
    private Boolean canAdd;
    @SerializedName(value = "can_reassign")
    @Expose
    private Boolean canReassign;
    @SerializedName(value = "departments")
    @Expose
    private List<SimpleObject> departments;


    public DealListModel() {
    }

    public DealListModel(List<Deal> deals, Boolean canAdd, Boolean canReassign, List<SimpleObject> departments) {
        this.deals = deals;
        this.canAdd = canAdd;
        this.canReassign = canReassign;
        this.departments = departments;
    }

    /**
     * @return The deals
     */
    public List<Deal> getDeals() {
        return deals;
    }

    /**
     * @param deals my deal
     */
    public void setDeals(List<Deal> deals) {
        this.deals = deals;
    }

    /**
     * @return The canAdd
     */
    public Boolean getCanAdd() {
        return canAdd;
    }

    /**
     * @param canAdd can add
     */
    public void setCanAdd(Boolean canAdd) {
        this.canAdd = canAdd;
    }

    /**
     * @return The canReassign
     */
    public Boolean getCanReassign() {
        return canReassign;
    }

    /**
     * @param canReassign can re-assign
     */
    public void setCanReassign(Boolean canReassign) {
        this.canReassign = canReassign;
    }

    /**
     * @return The Department
     */
    public List<SimpleObject> getDepartments() {
        return departments;
    }

    /**
     * @param departments This department
     */
    public void setDepartments(List<SimpleObject> departments) {
        this.departments = departments;
    }
}
