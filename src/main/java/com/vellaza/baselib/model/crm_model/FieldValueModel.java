/*
 * Holds one field answer: a single text answer, a field type string and a list of integers for
 * answers made of several values.
 */
package com.vellaza.baselib.model.crm_model;

import java.util.ArrayList;

public class FieldValueModel {
    /**
     * These fields are package-private, so classes in this package can read them without the
     * getters.
     */
    String answer;
    String field_type;
    ArrayList<Integer> answer_array;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFieldType() {
        return field_type;
    }

    public void setFieldType(String field_type) {
        this.field_type = field_type;
    }

    public ArrayList<Integer> getAnswerArray() {
        return answer_array;
    }

    public void setAnswerArray(ArrayList<Integer> answer_array) {
        this.answer_array = answer_array;
    }
}
