/*
 * Response model that Gson fills from a form submission payload: a reference number, the submitted
 * entries as Prapatra objects under submission_data, and the attached comments. None of the fields
 * carry @Expose, so a Gson built with excludeFieldsWithoutExposeAnnotation would skip all three.
 * Any key missing from the JSON leaves its field null, so both lists need a null check before they
 * are iterated.
 */
package com.vellaza.baselib.model.form_model;

import com.vellaza.baselib.model.Comments;
import com.vellaza.baselib.model.Prapatra;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FormSubmissionDetailsModel {

    @SerializedName(value = "reference_number")
    String reference_number;

    @SerializedName(value = "submission_data")
    List<Prapatra> submissionData;

    @SerializedName(value = "comments")
    List<Comments> commentList;

    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public List<Prapatra> getSubmissionData() {
        return submissionData;
    }

    public void setSubmissionData(List<Prapatra> submissionData) {
        this.submissionData = submissionData;
    }

    public List<Comments> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comments> commentList) {
        this.commentList = commentList;
    }
}
