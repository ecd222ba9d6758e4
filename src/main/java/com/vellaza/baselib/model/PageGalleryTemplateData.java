/*
 * Describes a gallery page: a title, a cover photo, attached documents, videos and photos, all
 * read-only through getters.
 */
package com.vellaza.baselib.model;

import java.util.List;

public class PageGalleryTemplateData {

    private String title;
    /**
     * These fields keep snake_case names with no annotations, and the getters reuse them, as in
     * getCover_photo. A name-based mapper reads keys of exactly these names, so renaming a field
     * changes the key it reads.
     */
    private GalleryPhotos cover_photo;
    private List<DocumentList> document_list;
    private List<GalleryVideo> videos;
    private List<GalleryPhotos> photos;

    public String getTitle() {
        return title;
    }

    public GalleryPhotos getCover_photo() {
        return cover_photo;
    }

    public List<DocumentList> getDocument_list() {
        return document_list;
    }

    public List<GalleryVideo> getVideos() {
        return videos;
    }

    public List<GalleryPhotos> getPhotos() {
        return photos;
    }
}
