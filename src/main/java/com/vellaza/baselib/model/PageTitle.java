/*
 * Wraps the single text string used for page titles and descriptions.
 */
package com.vellaza.baselib.model;

public class PageTitle {

    private String text;

    public String getText() {
        return text;
    }
}
