/*
 * Gson target for a paged list, where the "prapatras" key fills praptraList and "pagination" fills
 * pagination; both start as empty objects, so a new instance returns non-null values.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PrapatraCollection {

    @SerializedName(value = "prapatras")
    private List<Prapatras> praptraList = new ArrayList<>();
    @SerializedName(value = "pagination")
    private Pagination pagination = new Pagination();

    public List<Prapatras> getPraptraList() {
        return praptraList;
    }

    public void setPraptraList(List<Prapatras> praptraList) {
        this.praptraList = praptraList;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

}
