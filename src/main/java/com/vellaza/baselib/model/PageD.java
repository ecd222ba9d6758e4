/*
 * Wraps one PageDetailTemplate in the field page, with getter and setter.
 */
package com.vellaza.baselib.model;

public class PageD {

    private PageDetailTemplate page;

    public PageDetailTemplate getPage() {
        return page;
    }

    public void setPage(PageDetailTemplate page) {
        this.page = page;
    }
}
