/*
 * Wraps a follow-up note and time for a client under the "crm_client" key.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateClientFollowUpRequestModel extends BaseClientFieldRequestModel {

	/**
	 * Named crmLead, but the key comes from SerializedName, so it is written as "crm_client"; it
	 * is null after the no-argument constructor until set.
	 */
	@SerializedName(value = "crm_client")
	@Expose
	private FollowUpRequestModel crmLead;

	public UpdateClientFollowUpRequestModel() {
	}

	public UpdateClientFollowUpRequestModel(FollowUpRequestModel crmLead) {
		this.crmLead = crmLead;
	}

	/**
	 * @return The crmLead
	 */
	public FollowUpRequestModel getCrmLead() {
		return crmLead;
	}

	/**
	 * @param crmLead follow-up CRM Lead
	 */
	public void setCrmLead(FollowUpRequestModel crmLead) {
		this.crmLead = crmLead;
	}

}
