/*
 * Serializable record of an id, a name, a value, a type, editable and mandatory flags, a string
 * list and a flag. Of these, id, name, value, data and flag have setters, while type and both
 * flags are read-only.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SimpleObject implements Serializable {

    private int id;
    private String name;
    private String value;
    private String type;
    /**
     * This is a boxed Boolean, so a missing is_editable key leaves it null. By contrast,
     * is_mandatory below is a primitive and defaults to false.
     */
    @SerializedName("is_editable")
    private Boolean isEditable;
    private boolean is_mandatory;
    private ArrayList<String> data;
    private boolean flag;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public Boolean getIsEditable() {
        return isEditable;
    }

    public boolean getIs_mandatory() {
        return is_mandatory;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
