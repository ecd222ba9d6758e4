/*
 * One submission record read through Gson, whose annotated keys give its id, the answered Prapatra
 * list, who submitted it and when; isClicked is an extra flag, false by default and changed only
 * through setClicked.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

public class TaskPrapatra {

    @SerializedName(value = "id")
    int id;
    @SerializedName(value = "answers")
    List<Prapatra> answers;
    @SerializedName(value = "submitted_by")
    String submitted_by;
    /**
     * Gson's date handling parses this into java.util.Date, so the incoming text must match the
     * date format that the Gson instance is set up with.
     */
    @SerializedName(value = "submitted_at")
    Date submitted_at;

    boolean isClicked;

    public TaskPrapatra() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<Prapatra> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Prapatra> answers) {
        this.answers = answers;
    }

    public String getSubmitted_by() {
        return submitted_by;
    }

    public void setSubmitted_by(String submitted_by) {
        this.submitted_by = submitted_by;
    }

    public Date getSubmitted_at() {
        return submitted_at;
    }

    public void setSubmitted_at(Date submitted_at) {
        this.submitted_at = submitted_at;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
}
