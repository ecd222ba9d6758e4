/*
 * A gallery photo with caption text, a full URL and a thumbnail URL, made Parcelable so single
 * photos and arrays of them can be put in a Bundle or Intent.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryPhotos implements Parcelable {

    private String text;
    private String url;
    private String thumbnail_url;

    public GalleryPhotos() {
    }

    /**
     * Reads text, url and thumbnail_url in the exact order writeToParcel writes them; a new field
     * has to be added at the same position in both.
     */
    protected GalleryPhotos(Parcel in) {
        text = in.readString();
        url = in.readString();
        thumbnail_url = in.readString();
    }

    /**
     * Required by Parcelable; Android uses it to rebuild single photos and arrays of them from a
     * Parcel.
     */
    public static final Creator<GalleryPhotos> CREATOR = new Creator<GalleryPhotos>() {
        @Override
        public GalleryPhotos createFromParcel(Parcel in) {
            return new GalleryPhotos(in);
        }

        @Override
        public GalleryPhotos[] newArray(int size) {
            return new GalleryPhotos[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(url);
        dest.writeString(thumbnail_url);
    }
}
