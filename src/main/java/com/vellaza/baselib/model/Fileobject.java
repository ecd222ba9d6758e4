/*
 * File record whose name and content type are set in code, while the id and upload URL are only
 * read; content_type and upload_url map to snake_case JSON keys.
 */
package com.vellaza.baselib.model;

import com.google.gson.annotations.SerializedName;

public class Fileobject {

    private Integer id;
    private String name;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("upload_url")
    private String uploadUrl;

    public Integer getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
