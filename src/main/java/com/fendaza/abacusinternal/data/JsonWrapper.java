/*
 * Pairs a JsonModel with an integer count, both fixed at construction and returned unchanged by
 * the getters.
 */
package com.fendaza.abacusinternal.data;

import com.vellaza.baselib.model.JsonModel;

public class JsonWrapper {
    private final JsonModel model;
    private final int count;

    public JsonWrapper(JsonModel model, int count) {
        this.model = model;
        this.count = count;
    }

    public JsonModel getModel() {
        return model;
    }
    public int getCount() {
        return count;
    }
}
