/*
 * Keeps content as raw Gson trees rather than typed objects: a layout, a map of named layouts, the
 * data, meta_data and interlink_data objects, plus style maps and a profile-complete flag. Nothing
 * here checks their shape, so key lookups are left to the code that reads them.
 */
package com.vellaza.baselib.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class JsonModel {

    private JsonObject layout;
    private JsonObject data;
    private boolean isProfileComplete;
    /**
     * These object and map fields start as null, not empty, so callers must check before reading
     * them.
     */
    private Map<String, JsonObject> layouts;
    /**
     * Each outer key maps to its own map of JsonElement values, so a style entry can hold any JSON
     * value.
     */
    private HashMap<String, Map<String, JsonElement>> styles;
    private JsonObject meta_data;
    private JsonObject interlink_data;

    public JsonObject getLayout() {
        return layout;
    }

    public void setLayout(JsonObject layout) {
        this.layout = layout;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    public boolean isProfileComplete() {
        return isProfileComplete;
    }

    public void setProfileComplete(boolean profileComplete) {
        isProfileComplete = profileComplete;
    }

    public Map<String, JsonObject> getLayouts() {
        return layouts;
    }

    public void setLayouts(Map<String, JsonObject> layouts) {
        this.layouts = layouts;
    }

    public HashMap<String, Map<String, JsonElement>> getStyles() {
        return styles;
    }

    public void setStyles(HashMap<String, Map<String, JsonElement>> styles) {
        this.styles = styles;
    }

    public JsonObject getMetaData() {
        return meta_data;
    }

    public void setMetaData(JsonObject meta_data) {
        this.meta_data = meta_data;
    }

    public JsonObject getInterlink_data() {
        return interlink_data;
    }

    public void setInterlink_data(JsonObject interlink_data) {
        this.interlink_data = interlink_data;
    }
}
