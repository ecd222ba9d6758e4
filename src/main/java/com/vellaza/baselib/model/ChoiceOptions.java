/*
 * One selectable option with a string id, text, an optional image and a default flag. It is
 * Serializable so it can be stored in a Bundle or Intent. Setters let options be built or changed
 * in code, and is_default is false unless set.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

public class ChoiceOptions implements Serializable {

    private String id;
    private String text;
    private String image;
    private boolean is_default;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}
