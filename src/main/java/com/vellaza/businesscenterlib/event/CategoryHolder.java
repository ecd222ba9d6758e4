/*
 * Pairs a category list model with the HTTP status code of the request that produced it. Both
 * fields are final and set once in the constructor, and the getters only read them back.
 */
package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.category_list_model.CategoryListModel;

/**
 * Holds a category list model together with its HTTP response code.
 */
public class CategoryHolder {

    private final CategoryListModel category;
    private final int responseCode;

    public CategoryHolder(final CategoryListModel category, int responseCode) {
        this.category = category;
        this.responseCode = responseCode;
    }

    public CategoryListModel getCategory() {
        return category;
    }

    public int getResponseCode() {
        return responseCode;
    }

}
