/*
 * Holds a title and a URL that can be passed between Android components as a Parcelable.
 */
package com.vellaza.baselib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PagelistData implements Parcelable {

    private String title;
    private String url;

    /**
     * Reads the fields in the same order writeToParcel writes them, title then url. Swapping
     * either side would put the URL into title.
     */
    protected PagelistData(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    /**
     * The Parcelable contract requires this field; the platform calls createFromParcel to rebuild
     * single instances and newArray to allocate arrays.
     */
    public static final Creator<PagelistData> CREATOR = new Creator<PagelistData>() {
        @Override
        public PagelistData createFromParcel(Parcel in) {
            return new PagelistData(in);
        }

        @Override
        public PagelistData[] newArray(int size) {
            return new PagelistData[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }
}
