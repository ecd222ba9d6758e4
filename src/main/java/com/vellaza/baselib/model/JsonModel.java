package com.vellaza.baselib.model;

import com.google.b.l;
import com.google.b.o;

import java.util.HashMap;
import java.util.Map;

public class JsonModel {

    private o layout;
    private o data;
    private boolean isProfileComplete;
    private Map<String, o> layouts;
    private HashMap<String, Map<String, l>> styles;
    private o meta_data;
    private o interlink_data;

    public o getLayout() {
        return layout;
    }

    public void setLayout(o layout) {
        this.layout = layout;
    }

    public o getData() {
        return data;
    }

    public void setData(o data) {
        this.data = data;
    }

    public boolean isProfileComplete() {
        return isProfileComplete;
    }

    public void setProfileComplete(boolean profileComplete) {
        isProfileComplete = profileComplete;
    }

    public Map<String, o> getLayouts() {
        return layouts;
    }

    public void setLayouts(Map<String, o> layouts) {
        this.layouts = layouts;
    }

    public HashMap<String, Map<String, l>> getStyles() {
        return styles;
    }

    public void setStyles(HashMap<String, Map<String, l>> styles) {
        this.styles = styles;
    }

    public o getMetaData() {
        return meta_data;
    }

    public void setMetaData(o meta_data) {
        this.meta_data = meta_data;
    }

    public o getInterlink_data() {
        return interlink_data;
    }

    public void setInterlink_data(o interlink_data) {
        this.interlink_data = interlink_data;
    }
}
