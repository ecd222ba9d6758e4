/*
 * Describes one uploaded file by id, direct upload URL, file name, content type and size. It
 * implements Serializable, so instances can be written with Java serialization while every field
 * stays serializable; all five fields are Strings or ints.
 */
package com.vellaza.baselib.model;

import java.io.Serializable;

public class DocumentList implements Serializable {

    private int id;
    private String direct_upload_url;
    private String upload_file_name;
    private String upload_content_type;
    private int upload_file_size;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the URL string unchanged; nothing here checks or resolves it.
     */
    public String getDirectUploadUrl() {
        return direct_upload_url;
    }

    public void setDirectUploadUrl(String direct_upload_url) {
        this.direct_upload_url = direct_upload_url;
    }

    public String getUploadFileName() {
        return upload_file_name;
    }

    public void setUploadFileName(String upload_file_name) {
        this.upload_file_name = upload_file_name;
    }

    public String getUploadContentType() {
        return upload_content_type;
    }

    public void setUploadContentType(String upload_content_type) {
        this.upload_content_type = upload_content_type;
    }

    public int getUploadFileSize() {
        return upload_file_size;
    }

    public void setUploadFileSize(int upload_file_size) {
        this.upload_file_size = upload_file_size;
    }

}
