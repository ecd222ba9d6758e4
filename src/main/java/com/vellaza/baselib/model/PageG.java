/*
 * Wraps one PageGalleryTemplate in a package-private page field, with accessors.
 */
package com.vellaza.baselib.model;

public class PageG {

    PageGalleryTemplate page;

    public PageGalleryTemplate getPage() {
        return page;
    }

    public void setPage(PageGalleryTemplate page) {
        this.page = page;
    }
}
