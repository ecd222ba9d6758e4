/*
 * Describes one line of an order: a product id, a quantity, selling and cost prices, a colour and
 * a size with their ids, and a key. Every field can be set, and every field except productId can
 * also be read back, so callers fill an item step by step and can inspect it before it is
 * serialized.
 */
package com.vellaza.baselib.model.post_order_data_model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductOrderItem implements Serializable {

    /**
     * This is a boxed Integer, so a product id that is never set stays null and a default Gson
     * instance leaves it out. quantity, by contrast, is a primitive and is written as 0.
     */
    @SerializedName("product_id")
    private Integer productId;
    private int quantity;
    /**
     * Both prices are Float objects and may be null, so code that unboxes them must check for null
     * first.
     */
    @SerializedName("selling_price")
    private Float sellingPrice;
    @SerializedName("cost_price")
    private Float costPrice;
    private String color;
    @SerializedName("color_id")
    private String colorId;
    private String size;
    @SerializedName("size_id")
    private String sizeId;
    private String key;

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public Float getSellingPrice() {
        return sellingPrice;
    }

    public void setSellingPrice(Float sellingPrice) {
        this.sellingPrice = sellingPrice;
    }

    public Float getCostPrice() {
        return costPrice;
    }

    public void setCostPrice(Float costPrice) {
        this.costPrice = costPrice;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSizeId() {
        return sizeId;
    }

    public void setSizeId(String sizeId) {
        this.sizeId = sizeId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
