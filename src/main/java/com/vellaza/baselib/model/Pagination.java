/*
 * Reports a result set's total count and current page; both are primitives, so each defaults to 0
 * when unset.
 */
package com.vellaza.baselib.model;

public class Pagination {

    private int total_count;
    private int current_page;

    public int getTotal_count() {
        return total_count;
    }

    public int getCurrent_page() {
        return current_page;
    }
}
