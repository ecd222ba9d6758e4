/*
 * Mutable, serializable pair of label text and checked state; a new instance starts unchecked with
 * null text.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

public class CheckboxModel implements Serializable {

    private String text;
    private boolean checked;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
