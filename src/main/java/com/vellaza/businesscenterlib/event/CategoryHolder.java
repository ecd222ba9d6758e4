package com.vellaza.businesscenterlib.event;

import com.vellaza.baselib.model.category_list_model.CategoryListModel;

/**
 * Holds a category list model together with its position.
 */
public class CategoryHolder {

    private final CategoryListModel category;
    private final int position;

    public CategoryHolder(final CategoryListModel category, int position) {
        this.category = category;
        this.position = position;
    }

    public CategoryListModel getCategory() {
        return category;
    }

    public int getPosition() {
        return position;
    }

}
