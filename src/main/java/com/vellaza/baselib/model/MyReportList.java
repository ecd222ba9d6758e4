/*
 * Holds one page of report items together with the pagination details that place that page within
 * the full result set.
 */
package com.vellaza.baselib.model;

import java.util.List;

public class MyReportList {

    private List<MyReportItem> reports;
    private Pagination pagination;

    public List<MyReportItem> getReports() {
        return reports;
    }

    public Pagination getPagination() {
        return pagination;
    }
}
