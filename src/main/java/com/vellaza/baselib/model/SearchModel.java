/*
 * Holds two lists, buckets and pages, each starting empty; getters return the live lists and
 * setters replace them, so passing null to a setter makes its getter return null.
 */
package com.vellaza.baselib.model;

import java.util.ArrayList;
import java.util.List;

public class SearchModel {
    private List<BucketItem> buckets = new ArrayList<>();
    private List<PageList> pages = new ArrayList<>();

    public List<BucketItem> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<BucketItem> buckets) {
        this.buckets = buckets;
    }

    public List<PageList> getPages() {
        return pages;
    }

    public void setPages(List<PageList> pages) {
        this.pages = pages;
    }
}
