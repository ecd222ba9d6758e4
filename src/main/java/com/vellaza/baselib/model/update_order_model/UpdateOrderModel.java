/*
 * Filled only through setters and never read back here, so its use is to be written out by Gson;
 * is_successful, resource_id and resource_type are the JSON keys of three of its fields.
 */
package com.vellaza.baselib.model.update_order_model;

import com.google.gson.annotations.SerializedName;

public class UpdateOrderModel {

    private String gateway;
    @SerializedName("is_successful")
    private boolean isSuccessful;
    @SerializedName("resource_id")
    private int resourceId;
    @SerializedName("resource_type")
    private String resourceType;
    private String response;

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setIsSuccessful(boolean isSuccessful) {
        this.isSuccessful = isSuccessful;
    }

    /**
     * Stays 0 when never set, because it is a primitive int.
     */
    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
