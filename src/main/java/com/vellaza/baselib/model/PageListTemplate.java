/*
 * Pairs list-page data, typed as PagelListTemplateData, with the page's interlinks, and exposes
 * both read-only.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.interlink_model.Interlink;

import java.util.List;

public class PageListTemplate {

    private PagelListTemplateData data;
    private List<Interlink> interlinks;

    public PagelListTemplateData getData() {
        return data;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }
}
