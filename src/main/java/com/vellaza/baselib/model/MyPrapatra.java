/*
 * Gson model pairing a prapatra_data map keyed by integer with a source name and source_id; only
 * the id is read back, and the rest is set in code.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MyPrapatra {

    private Integer id;
    @SerializedName("prapatra_data")
    private Map<Integer, String> prapatraData;
    private String source;
    @SerializedName("source_id")
    private int sourceId;

    public Integer getId() {
        return id;
    }

    public void setPrapatraData(Map<Integer, String> prapatraData) {
        this.prapatraData = prapatraData;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}
