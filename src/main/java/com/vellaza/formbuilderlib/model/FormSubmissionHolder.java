/*
 * Pairs the details of one form submission with the HTTP response code, both final and fixed at
 * construction, so a holder always refers to the same pair.
 */
package com.vellaza.formbuilderlib.model;

import com.vellaza.baselib.model.form_model.FormSubmissionDetailsModel;

public class FormSubmissionHolder {

    private final FormSubmissionDetailsModel details;
    private final int responseCode;

    public FormSubmissionHolder(FormSubmissionDetailsModel details, int responseCode) {
        this.details = details;
        this.responseCode = responseCode;
    }

    public FormSubmissionDetailsModel getDetails() {
        return details;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
