/*
 * Wraps one PageListTemplate in the field page, with getter and setter.
 */
package com.vellaza.baselib.model;

public class PageL {

    private PageListTemplate page;

    public PageListTemplate getPage() {
        return page;
    }

    public void setPage(PageListTemplate page) {
        this.page = page;
    }

}
