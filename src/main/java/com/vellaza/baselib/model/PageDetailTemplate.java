/*
 * Pairs a detail page's content object with the list of interlinks shown alongside it.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.interlink_model.Interlink;

import java.util.List;

public class PageDetailTemplate {

    private PageDetailTemplateData data;
    /**
     * The annotation maps the JSON key interlinks onto this differently named field, so the field
     * can be renamed but the string cannot.
     */
    @SerializedName("interlinks")
    private List<Interlink> interlinkList;

    public PageDetailTemplateData getData() {
        return data;
    }

    public List<Interlink> getInterlinkList() {
        return interlinkList;
    }
}
