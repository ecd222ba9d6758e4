package com.vellaza.infocenterlib.model;

import com.vellaza.baselib.model.BucketItem;

import java.util.List;

/**
 * One page of buckets as BucketsListActivity posts it: the items, the response code (startIndex)
 * and the page number (endIndex).
 */
public class BucketItemGroup {

    private List<BucketItem> items;
    private int startIndex;
    private int endIndex;

    public BucketItemGroup(List<BucketItem> items, int startIndex, int endIndex) {
        this.items = items;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public List<BucketItem> getItems() {
        return items;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
