/*
 * Collects a name, a mobile number, an email and a comment through setters only. It has no
 * getters, so code outside the class can read the fields only through reflection, such as a JSON
 * serializer.
 */
package com.vellaza.baselib.model;

public class RequestAccessModel {

    private String name;
    private String mobile_number;
    private String email;
    private String comment;

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
