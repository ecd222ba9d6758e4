/*
 * Summarises one order in a history list: an id, a display id, a creation date, a total amount, a
 * payment status, and counts of products and comments.
 */
package com.vellaza.baselib.model.order_history_list_model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Order {

    private int id;
    @SerializedName("display_id")
    private String displayId;
    /**
     * This field is typed as Date, so the incoming created_at text must match a date format the
     * Gson instance can parse.
     */
    @SerializedName("created_at")
    private Date createdAt;
    /**
     * This is a boxed Float, so a missing total stays null, and callers that unbox it must check
     * for null first.
     */
    private Float total_amount;
    private boolean payment_status;
    @SerializedName("number_of_products")
    private int numberOfProducts;
    @SerializedName("number_of_comments")
    private int numberOfComments;

    public int getId() {
        return id;
    }

    public String getDisplayId() {
        return displayId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Float getTotal_amount() {
        return total_amount;
    }

    public boolean isPayment_status() {
        return payment_status;
    }

    public int getNumberOfProducts() {
        return numberOfProducts;
    }

    public int getNumberOfComments() {
        return numberOfComments;
    }

    /**
     * Equality and hash use only id, so lists and sets treat two entries with the same id as the
     * same order even if their other fields differ.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Order && ((Order) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
