/*
 * Immutable holder for one page of report items, together with its page number and total page
 * count.
 */
package com.vellaza.reportlib.payload;

import com.vellaza.baselib.model.MyReportItem;

import java.util.List;

public final class ReportPage {
    private final List<MyReportItem> items;
    private final int page;
    private final int pageCount;

    public final List<MyReportItem> getItems() {
        return this.items;
    }

    public final int getPage() {
        return this.page;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    /**
     * Accepts a list of any MyReportItem subtype and stores it by reference under an unchecked
     * cast. Callers of getItems must not add items, since the list may really hold a narrower
     * subtype.
     */
    public ReportPage(List<? extends MyReportItem> items, int page, int pageCount) {
        this.items = (List<MyReportItem>) items;
        this.page = page;
        this.pageCount = pageCount;
    }
}
