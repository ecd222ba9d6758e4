/*
 * Carries a video's thumbnail URL and youtube_id between Android components as a Parcelable. The
 * only declared constructor is private and reads from a Parcel, so outside code gets instances
 * through CREATOR. writeToParcel must keep writing thumbnail_url before youtube_id to match that
 * read order.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryVideo implements Parcelable {

    private String thumbnail_url;
    private String youtube_id;


    private GalleryVideo(Parcel in) {
        this.thumbnail_url = in.readString();
        this.youtube_id = in.readString();
    }


    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getYoutube_id() {
        return youtube_id;
    }

    public void setYoutube_id(String youtube_id) {
        this.youtube_id = youtube_id;
    }

    public static final Creator<GalleryVideo> CREATOR = new Creator<GalleryVideo>() {
        @Override
        public GalleryVideo createFromParcel(Parcel in) {
            return new GalleryVideo(in);
        }

        @Override
        public GalleryVideo[] newArray(int size) {
            return new GalleryVideo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbnail_url);
        // Either string may be null; writeString and readString carry null through.
        dest.writeString(this.youtube_id);
    }
}
