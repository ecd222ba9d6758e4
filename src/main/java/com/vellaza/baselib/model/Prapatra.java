/*
 * Holds one form question together with its answer and per-type settings as a plain Serializable
 * bean, where each private field has a getter that returns it as stored and a setter that replaces
 * it with no checks. Question-side fields (type, text, image, choices, options, rating, date
 * format, number range, character limit) sit beside answer-side fields (answer, upload image and
 * file, checkbox list, the two range texts), so one object carries both the definition and a
 * filled-in reply.
 */
package com.vellaza.baselib.model;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so the runtime objects held in the list
 * fields must themselves be serializable, or writing the object throws NotSerializableException.
 */
public class Prapatra implements Serializable {

    private int id;
    private int prapatra_id;
    private String field_type;
    private String question;
    private String question_image;
    /**
     * Boxed, so it is null until set, and unboxing getRequired() into a boolean then throws
     * NullPointerException.
     */
    private Boolean required;
    private String default_value;
    private boolean has_default_value;
    /**
     * Starts null, unlike options and checkboxModelList, so readers of getChoices() must allow for
     * null.
     */
    private ArrayList<String> choices;
    private int rating_max_step;
    private String rating_type;
    private String date_format;
    private String address;
    /**
     * No size or order is enforced here; the list is stored and returned as given, and starts
     * null.
     */
    private List<Integer> number_range;
    /**
     * Starts as an empty ArrayList, so getOptions() returns non-null until setOptions passes null;
     * the getter hands out the live list, so adding to it changes this object.
     */
    private List<ChoiceOptions> options = new ArrayList<>();

    private List<CheckboxModel> checkboxModelList = new ArrayList<>();

    /**
     * Public and also reachable through getNumberRangeFromText and setNumberRangeFromText, and
     * both paths read and write this same field.
     */
    public String numberRangeFromText;
    public String numberRangeToText;

    private String answer;
    private String character_limit_type;
    /**
     * Primitive, so it reads 0 until set; nothing here ties it to character_limit_type.
     */
    private int character_limit;

    public List<Integer> getNumber_range() {
        return number_range;
    }

    public void setNumber_range(List<Integer> number_range) {
        this.number_range = number_range;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPrapatra_id() {
        return prapatra_id;
    }

    public void setPrapatra_id(int prapatra_id) {
        this.prapatra_id = prapatra_id;
    }

    public String getField_type() {
        return field_type;
    }

    public void setField_type(String field_type) {
        this.field_type = field_type;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public int getCharacter_limit() {
        return character_limit;
    }

    public void setCharacter_limit(int character_limit) {
        this.character_limit = character_limit;
    }

    public ArrayList<String> getChoices() {
        return choices;
    }

    public void setChoices(ArrayList<String> choices) {
        this.choices = choices;
    }

    public int getRating_max_step() {
        return rating_max_step;
    }

    public void setRating_max_step(int rating_max_step) {
        this.rating_max_step = rating_max_step;
    }

    public String getRating_type() {
        return rating_type;
    }

    public void setRating_type(String rating_type) {
        this.rating_type = rating_type;
    }

    public String getDate_format() {
        return date_format;
    }

    public void setDate_format(String date_format) {
        this.date_format = date_format;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCharacter_limit_type() {
        return character_limit_type;
    }

    public void setCharacter_limit_type(String character_limit_type) {
        this.character_limit_type = character_limit_type;
    }

    private File upload_image;

    private String upload_File;

    /**
     * Package-private and false by default; its getter is_mandatory_check() shares the field's
     * name, which Java allows because fields and methods live in separate namespaces.
     */
    boolean is_mandatory_check;

    boolean is_minmax_check;

    public File getUpload_image() {
        return upload_image;
    }

    public void setUpload_image(File upload_image) {
        this.upload_image = upload_image;
    }

    public String getUpload_File() {
        return upload_File;
    }

    public void setUpload_File(String upload_File) {
        this.upload_File = upload_File;
    }

    public boolean is_mandatory_check() {
        return is_mandatory_check;
    }

    public void setIs_mandatory_check(boolean is_mandatory_check) {
        this.is_mandatory_check = is_mandatory_check;
    }

    public boolean is_minmax_check() {
        return is_minmax_check;
    }

    public void setIs_minmax_check(boolean is_minmax_check) {
        this.is_minmax_check = is_minmax_check;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes are seen by every holder
     * of this object.
     */
    public List<CheckboxModel> getCheckboxModelList() {
        return checkboxModelList;
    }

    public void setCheckboxModelList(List<CheckboxModel> checkboxModelList) {
        this.checkboxModelList = checkboxModelList;
    }

    public String getNumberRangeFromText() {
        return numberRangeFromText;
    }

    public void setNumberRangeFromText(String numberRangeFromText) {
        this.numberRangeFromText = numberRangeFromText;
    }

    public String getNumberRangeToText() {
        return numberRangeToText;
    }

    public void setNumberRangeToText(String numberRangeToText) {
        this.numberRangeToText = numberRangeToText;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public List<ChoiceOptions> getOptions() {
        return options;
    }

    public void setOptions(List<ChoiceOptions> options) {
        this.options = options;
    }

    public String getQuestion_image() {
        return question_image;
    }

    public void setQuestion_image(String question_image) {
        this.question_image = question_image;
    }

    /**
     * Kept apart from default_value, so a null or empty default_value does not clear this flag.
     */
    public boolean isHas_default_value() {
        return has_default_value;
    }

    public void setHas_default_value(boolean has_default_value) {
        this.has_default_value = has_default_value;
    }
}
