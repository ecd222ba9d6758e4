/*
 * Carries the content of a detail page: a title and a description as PageTitle objects, a cover
 * photo, a URL with its title, and attached documents.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageDetailTemplateData {

    private PageTitle title;
    private PageTitle description;
    /**
     * Each annotation maps a snake_case JSON key onto a camelCase field; a missing key leaves the
     * field null.
     */
    @SerializedName("cover_photo")
    private String coverPhoto;
    @SerializedName("url_title")
    private String urlTitle;
    private String url;
    @SerializedName("document_list")
    private List<DocumentList> documentList;

    public PageTitle getTitle() {
        return title;
    }

    public PageTitle getDescription() {
        return description;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public String getUrl() {
        return url;
    }

    public List<DocumentList> getDocumentList() {
        return documentList;
    }
}
