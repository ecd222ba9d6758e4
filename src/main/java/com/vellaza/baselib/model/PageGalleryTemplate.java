/*
 * Pairs a gallery page's data with its interlinks, and exposes both read-only through getters.
 */
package com.vellaza.baselib.model;

import com.vellaza.baselib.model.interlink_model.Interlink;

import java.util.List;

public class PageGalleryTemplate {

    private PageGalleryTemplateData data;
    private List<Interlink> interlinks;

    public PageGalleryTemplateData getData() {
        return data;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }
}
