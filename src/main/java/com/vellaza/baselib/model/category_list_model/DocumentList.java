/*
 * File attachment record for a product. Gson maps its id, upload URL, file name, content type and
 * status from JSON. Parcelable lets Product carry a typed list of these records between Android
 * components, and the parcel format is a fixed sequence of strings.
 */
package com.vellaza.baselib.model.category_list_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DocumentList implements Parcelable, Serializable {
    /**
     * Product's createTypedArrayList uses this CREATOR to rebuild each element of its document
     * list.
     */
    public static final Creator<DocumentList> CREATOR = new Creator<DocumentList>() {
        @Override
        public DocumentList createFromParcel(Parcel in) {
            return new DocumentList(in);
        }

        @Override
        public DocumentList[] newArray(int size) {
            return new DocumentList[size];
        }
    };
    /**
     * Boxed Integer, so it can hold null when the JSON omits "id".
     */
    @SerializedName(value = "id")
    @Expose
    private Integer id;
    @SerializedName(value = "direct_upload_url")
    @Expose
    private String directUploadUrl;
    @SerializedName(value = "upload_file_name")
    @Expose
    private String uploadFileName;
    @SerializedName(value = "upload_content_type")
    @Expose
    private String uploadContentType;
    @SerializedName(value = "status")
    @Expose
    private String status;

    /**
     * Reads directUploadUrl, uploadFileName, uploadContentType and status, in exactly the order
     * writeToParcel writes them. A new field must go in at the same position on both sides, or
     * every later string shifts into the wrong field.
     */
    protected DocumentList(Parcel in) {
        directUploadUrl = in.readString();
        uploadFileName = in.readString();
        uploadContentType = in.readString();
        status = in.readString();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getDirectUploadUrl() {
        return directUploadUrl;
    }

    public void setDirectUploadUrl(String directUploadUrl) {
        this.directUploadUrl = directUploadUrl;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public String getUploadContentType() {
        return uploadContentType;
    }

    public void setUploadContentType(String uploadContentType) {
        this.uploadContentType = uploadContentType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(directUploadUrl);
        dest.writeString(uploadFileName);
        dest.writeString(uploadContentType);
        dest.writeString(status);
    }
}
