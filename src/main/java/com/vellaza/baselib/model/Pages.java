/*
 * One page of PageList entries with its Pagination, plus a bucket_name and image_url that apply to
 * the whole page.
 */
package com.vellaza.baselib.model;

import java.util.ArrayList;
import java.util.List;

public class Pages {

    /**
     * The list and pagination start as empty objects, so their getters return non-null until
     * replaced; bucket_name and image_url start null.
     */
    private List<PageList> pages = new ArrayList<>();
    private Pagination pagination = new Pagination();
    private String bucket_name;
    private String image_url;

    public List<PageList> getPages() {
        return pages;
    }

    public void setPages(List<PageList> pages) {
        this.pages = pages;
    }


    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

}
