/*
 * Holds a list of Document entries, starting empty; getBanner and setBanner read and replace it.
 */
package com.vellaza.baselib.model;

import java.util.ArrayList;
import java.util.List;

public class Banner {

    private List<Document> banners = new ArrayList<>();

    public List<Document> getBanner() {
        return banners;
    }

    public void setBanner(List<Document> banners) {
        this.banners = banners;
    }

}
