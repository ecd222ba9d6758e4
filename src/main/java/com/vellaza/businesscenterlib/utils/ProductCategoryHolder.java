/*
 * Keeps one shared list of product categories in a lazily created singleton; getInstance is
 * synchronized, so concurrent first calls still yield a single holder. The list is stored and
 * returned by reference and stays null until setProductCategories is called.
 */
package com.vellaza.businesscenterlib.utils;

import com.vellaza.baselib.model.category_list_model.ProductCategory;

import java.util.List;

public class ProductCategoryHolder {

    private static ProductCategoryHolder instance = null;

    public static synchronized ProductCategoryHolder getInstance() {
        if (instance == null) {
            instance = new ProductCategoryHolder();
        }
        return instance;
    }

    private ProductCategoryHolder() {

    }


    private List<ProductCategory> productCategories;

    public void setProductCategories(List<ProductCategory> productCategories) {
        this.productCategories = productCategories;
    }

    public List<ProductCategory> getProductCategories() {
        return productCategories;
    }
}
