/*
 * Wraps an assignee change for a deal under the "crm_deal" key, using AssigneeRequestCrmLead for
 * the nested body, the same shape used for leads and clients.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateDealAssigneeRequestModel extends BaseClientFieldRequestModel {

	/**
	 * Null after the no-argument constructor until it is set.
	 */
	@SerializedName(value = "crm_deal")
	@Expose
	private AssigneeRequestCrmLead crmDeal;

	public UpdateDealAssigneeRequestModel() {
	}

	public UpdateDealAssigneeRequestModel(AssigneeRequestCrmLead crmDeal) {
		this.crmDeal = crmDeal;
	}

	/**
	 * @return The crmDeal
	 */
	public AssigneeRequestCrmLead getCrmDeal() {
		return crmDeal;
	}

	/**
	 * @param crmDeal assignee CRM Deal
	 */
	public void setCrmDeal(AssigneeRequestCrmLead crmDeal) {
		this.crmDeal = crmDeal;
	}

}
