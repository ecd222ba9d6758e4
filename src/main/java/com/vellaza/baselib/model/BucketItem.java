/*
 * Read-only item with an id, a PageTitle name, an image URL, a label and a page count.
 */
package com.vellaza.baselib.model;

public class BucketItem {

    private int id;
    private PageTitle name;
    private String image_url;
    private String label;
    private int page_count;

    public int getId() {
        return id;
    }

    public PageTitle getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getLabel() {
        return label;
    }

    public int getPage_count() {
        return page_count;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and the hash use only the id, so two items with the same id but different other
        // fields count as one in sets and list lookups.
        return o instanceof BucketItem && ((BucketItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
