/*
 * Holds a subdomain and a creation time as strings. Both have setters, so callers can build or
 * update an instance themselves.
 */
package com.vellaza.baselib.model.notification_logger_model;

public class LastEvaluatedKey {

    private String subdomain;
    private String created_at;

    public String getSubdomain() {
        return subdomain;
    }

    public void setSubdomain(String subdomain) {
        this.subdomain = subdomain;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
