/*
 * Pairs a PageTitle with a list of PageListTemplateDataItem entries; the list starts empty, so
 * getPageData returns an empty list rather than null until a setter replaces it.
 */
package com.vellaza.baselib.model;

import java.util.ArrayList;
import java.util.List;

public class PagelListTemplateData {

    private PageTitle page_title;
    private List<PageListTemplateDataItem> page_data = new ArrayList<>();

    public PageTitle getPageTitle() {
        return page_title;
    }

    public void setPageTitle(PageTitle page_title) {
        this.page_title = page_title;
    }

    public List<PageListTemplateDataItem> getPageData() {
        return page_data;
    }

    public void setPageData(List<PageListTemplateDataItem> page_data) {
        this.page_data = page_data;
    }

}
