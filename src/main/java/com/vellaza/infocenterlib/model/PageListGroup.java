/*
 * Holds one page of PageList entries together with the response code, header image and current
 * page number. The values are set only in the constructor and read back through getters; the class
 * has no setters.
 */
package com.vellaza.infocenterlib.model;

import com.vellaza.baselib.model.PageList;

import java.util.List;

/**
 * One page of a bucket's pages as PageListActivity posts it.
 */
public class PageListGroup {

    private List<PageList> pageList;
    private int responseCode;
    private String headerImage;
    private int currentPage;

    public PageListGroup(List<PageList> pageList, int responseCode, String headerImage, int currentPage) {
        this.pageList = pageList;
        this.responseCode = responseCode;
        this.headerImage = headerImage;
        this.currentPage = currentPage;
    }

    public List<PageList> getPageList() {
        return pageList;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
