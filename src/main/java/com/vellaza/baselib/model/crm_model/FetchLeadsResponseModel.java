/*
 * Holds one page of a lead-list reply together with what is needed to show it: the leads, paging
 * info, the priority and stage choice lists, the stage field id and two permission flags. Gson
 * fills each field from its snake_case key through the no-argument constructor. The five-argument
 * constructor sets only canAdd, priority, stage, crmLeads and pagination, leaving accessAll null
 * and crmLeadStageFieldId 0, so use their setters when you build the object by hand.
 */
package com.vellaza.baselib.model.crm_model;

import com.vellaza.baselib.model.ChoiceOptions;
import com.vellaza.baselib.model.Pagination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FetchLeadsResponseModel {

    /**
     * Boxed, so null marks an absent "access_all" key.
     */
    @SerializedName(value = "access_all")
    @Expose
    private Boolean accessAll;
    @SerializedName(value = "can_add")
    @Expose
    private Boolean canAdd;
    /**
     * A primitive int read from "crm_lead_stage_id", so a missing key leaves 0 rather than null,
     * and an absent key cannot be told apart from a real 0.
     */
    @SerializedName(value = "crm_lead_stage_id")
    @Expose
    private int crmLeadStageFieldId;
    /**
     * The priority and stage options start as null and stay null when their keys are absent.
     */
    @SerializedName(value = "priority")
    @Expose
    private List<ChoiceOptions> priority = null;
    @SerializedName(value = "stage")
    @Expose
    private List<ChoiceOptions> stage = null;
    @SerializedName(value = "crm_leads")
    @Expose
    private List<CrmLead> crmLeads = null;
    @SerializedName(value = "pagination")
    @Expose
    private Pagination pagination;


    public FetchLeadsResponseModel() {
    }

    public FetchLeadsResponseModel(Boolean canAdd, List<ChoiceOptions> priority,
                                   List<ChoiceOptions> stage, List<CrmLead> crmLeads, Pagination pagination) {
        this.canAdd = canAdd;
        this.priority = priority;
        this.stage = stage;
        this.crmLeads = crmLeads;
        this.pagination = pagination;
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
     * @return The priority
     */
    public List<ChoiceOptions> getPriority() {
        return priority;
    }

    /**
     * @param priority Priority options
     */
    public void setPriority(List<ChoiceOptions> priority) {
        this.priority = priority;
    }

    /**
     * @return The stage
     */
    public List<ChoiceOptions> getStage() {
        return stage;
    }

    /**
     * @param stage Stage options
     */
    public void setStage(List<ChoiceOptions> stage) {
        this.stage = stage;
    }

    /**
     * @return The crmLeads
     */
    public List<CrmLead> getCrmLeads() {
        return crmLeads;
    }

    /**
     * @param crmLeads CRM Lead
     */
    public void setCrmLeads(List<CrmLead> crmLeads) {
        this.crmLeads = crmLeads;
    }

    /**
     * @return The pagination
     */
    public Pagination getPagination() {
        return pagination;
    }

    /**
     * @param pagination Pagination
     */
    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Reads the int field named crmLeadStageFieldId, whose JSON key is "crm_lead_stage_id".
     */
    public int getCrmLeadStageFieldId() {
        return crmLeadStageFieldId;
    }

    public void setCrmLeadStageFieldId(int crmLeadStageFieldId) {
        this.crmLeadStageFieldId = crmLeadStageFieldId;
    }

    public Boolean getAccessAll() {
        return accessAll;
    }

    public void setAccessAll(Boolean accessAll) {
        this.accessAll = accessAll;
    }
}
