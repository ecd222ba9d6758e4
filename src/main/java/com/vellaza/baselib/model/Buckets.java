/*
 * One page of BucketItem entries with its Pagination, both created empty so the getters return
 * non-null values until a setter replaces them.
 */
package com.vellaza.baselib.model;

import java.util.ArrayList;
import java.util.List;

public class Buckets {

    private List<BucketItem> buckets = new ArrayList<>();
    private Pagination pagination = new Pagination();

    public List<BucketItem> getBuckets() {
        return buckets;
    }

    public void setBuckets(List<BucketItem> buckets) {
        this.buckets = buckets;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

}
