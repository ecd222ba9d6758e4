/*
 * Wraps a count and a list of MyReportItem objects so they travel as one event. The list is stored
 * as given, so later changes by the sender show through getItems.
 */
package com.vellaza.reportlib.payload;

import com.vellaza.baselib.model.MyReportItem;

import java.util.ArrayList;
import java.util.List;

public final class ReportItems {
    private int count;
    private List<MyReportItem> items;

    public final int getCount() {
        return this.count;
    }

    public final List<MyReportItem> getItems() {
        return this.items;
    }

    public ReportItems(int count, ArrayList<MyReportItem> myReportItem) {
        this.count = count;
        this.items = myReportItem;
    }
}
