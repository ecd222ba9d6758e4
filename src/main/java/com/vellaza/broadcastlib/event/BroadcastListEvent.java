/*
 * Immutable message that carries one page result from the broadcast request callbacks to the list
 * screen. It holds the rows (null when the request failed or was unsuccessful), the HTTP status (0
 * on a transport failure) and the page number.
 */
package com.vellaza.broadcastlib.event;

import com.vellaza.baselib.model.BroadcastList;

import java.util.List;

public class BroadcastListEvent {
    private final List<BroadcastList> broadcastList;
    private final int responseCode;
    private final int page;


    public BroadcastListEvent(List<BroadcastList> broadcastList, int responseCode,int page) {
        this.broadcastList = broadcastList;
        this.responseCode = responseCode;
        this.page = page;
    }

    public List<BroadcastList> getBroadcastList() {
        return broadcastList;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public int getPage() {
        return page;
    }
}
