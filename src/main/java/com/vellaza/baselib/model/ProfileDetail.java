/*
 * Mutable holder for one profile item: a title and a value, a category and an item type,
 * mandatory, editable and checked flags, an optional icon and a list of options. Every field has
 * both a getter and a setter, so callers build and update items field by field after construction.
 */
package com.vellaza.baselib.model;

import android.content.Context;

import java.util.ArrayList;

public class ProfileDetail {

    private int id;
    private String itemTitle;
    private String itemValue;
    private String category;
    private String item_type;
    /**
     * mandatory, editable and checked all start false and stay false until their setters are
     * called.
     */
    private boolean mandatory;
    private boolean editable;
    private boolean checked;
    /**
     * This is a boxed Integer, so it stays null until setItemIcon is called, unlike the primitive
     * flags above.
     */
    private Integer itemIcon;
    /**
     * Stays null until setOptionList is called. The getter returns this same list instance, so any
     * change made through it also shows up in this item.
     */
    private ArrayList<String> optionList;

    public ProfileDetail(Context context) {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Integer getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(Integer itemIcon) {
        this.itemIcon = itemIcon;
    }

    public ArrayList<String> getOptionList() {
        return optionList;
    }

    public void setOptionList(ArrayList<String> optionList) {
        this.optionList = optionList;
    }
}
