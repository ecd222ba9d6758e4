/*
 * Pairs the details of one form submission with an int position, both final and fixed at
 * construction, so a holder always refers to the same pair.
 */
package com.vellaza.formbuilderlib.model;

import com.vellaza.baselib.model.form_model.FormSubmissionDetailsModel;

public class FormSubmissionHolder {

    private final FormSubmissionDetailsModel details;
    private final int position;

    public FormSubmissionHolder(FormSubmissionDetailsModel details, int position) {
        this.details = details;
        this.position = position;
    }

    public FormSubmissionDetailsModel getDetails() {
        return details;
    }

    public int getPosition() {
        return position;
    }
}
