/*
 * Pairs an id with a Sender; toString returns that Sender's getText, so it needs a Sender set
 * first.
 */
package com.vellaza.baselib.model;

public class Category {

    private int id;
    private Sender name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Sender getCategoryName() {
        return name;
    }

    public void setCategorytName(Sender name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name.getText();
    }
}
