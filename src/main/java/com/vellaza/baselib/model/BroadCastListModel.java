/*
 * One page of broadcasts plus its pagination details, read from the JSON keys broadcasts and
 * pagination through the SerializedName annotations.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BroadCastListModel {

    /**
     * Both fields start as empty objects, so the getters return non-null values until a setter
     * assigns null.
     */
    @SerializedName("broadcasts")
    private List<BroadcastList> broadcastList = new ArrayList<>();
    @SerializedName("pagination")
    private Pagination pagination = new Pagination();

    public List<BroadcastList> getBroadcastList() {
        return broadcastList;
    }

    public void setBroadcastList(List<BroadcastList> broadcastList) {
        this.broadcastList = broadcastList;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

}
