/*
 * Holds one broadcast's details as read by Gson. Subject and description are PageTitle objects,
 * and @SerializedName links the snake_case keys updated_at, url_title and document_list to the
 * camelCase fields. Fields missing from the JSON stay null, and the class has getters only.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;
import com.vellaza.baselib.model.interlink_model.Interlink;

import java.util.Date;
import java.util.List;

public class Broadcast {

    private PageTitle subject;
    private PageTitle description;
    private Sender sender;
    @SerializedName("updated_at")
    private Date updatedAt;
    private String url;
    @SerializedName("url_title")
    private String urlTitle;
    @SerializedName("document_list")
    private List<DocumentList> documentList;
    private List<Interlink> interlinks;

    public PageTitle getSubject() {
        return subject;
    }

    public PageTitle getDescription() {
        return description;
    }

    public Sender getSender() {
        return sender;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public List<DocumentList> getDocumentList() {
        return documentList;
    }

    public List<Interlink> getInterlinks() {
        return interlinks;
    }
}
