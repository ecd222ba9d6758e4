/*
 * One stored draft answer: the row of prapatra_table for one question of one form.
 */
package com.vellaza.formbuilderlib.entity;

/**
 * Plain bean keyed by prapatraId and questionId. The id field can be set but has no getter, unlike
 * the other four fields. The answer is kept as text whatever fieldType says, so any value has to
 * be turned into a string before it is stored.
 */
public class FormAnswer {

    private int id;
    private int prapatraId;
    private int questionId;
    private String answer;
    private String fieldType;

    public void setId(int id) {
        this.id = id;
    }

    public int getPrapatraId() {
        return prapatraId;
    }

    public void setPrapatraId(int prapatraId) {
        this.prapatraId = prapatraId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
}
