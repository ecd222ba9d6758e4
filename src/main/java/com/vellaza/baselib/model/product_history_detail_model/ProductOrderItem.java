/*
 * Holds one ordered product as Gson reads it from JSON, exposed through getters only; image_url
 * and category_name come from snake_case keys, and the other fields match their JSON keys by name.
 */
package com.vellaza.baselib.model.product_history_detail_model;

import com.google.gson.annotations.SerializedName;

public class ProductOrderItem {

    private String name;
    /**
     * Boxed, so a price missing from the JSON stays null, while a missing quantity falls back to
     * 0.
     */
    private Float price;
    private int quantity;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("category_name")
    private String categoryName;
    private String color;
    private String size;

    public String getName() {
        return name;
    }

    public Float getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }
}
