/*
 * Groups a list of Prapatra entries, read from the prapatras key, with interlinks, a URL and that
 * URL's title.
 */
package com.vellaza.baselib.model.form_model;

import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.Prapatra;
import com.vellaza.baselib.model.interlink_model.Interlink;

import java.util.List;

public class RenderPrapatraModel {

    @SerializedName("prapatras")
    private List<Prapatra> prapatraList;
    private List<Interlink> interlinks;
    private String url;
    /**
     * This field has no annotation, so its own name, url_title, is the key Gson maps to it.
     */
    private String url_title;

    public List<Prapatra> getPrapatraList() {
        return prapatraList;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_title() {
        return url_title;
    }
}
