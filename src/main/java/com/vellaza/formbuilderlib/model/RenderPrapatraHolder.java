/*
 * Pairs a RenderPrapatraModel with the HTTP response code of the request that fetched it.
 */
package com.vellaza.formbuilderlib.model;

import com.vellaza.baselib.model.form_model.RenderPrapatraModel;

@SuppressWarnings("WeakerAccess")
public class RenderPrapatraHolder {

    private RenderPrapatraModel model;
    private final int responseCode;

    public RenderPrapatraHolder(RenderPrapatraModel model, int responseCode) {
        this.responseCode = responseCode;
        this.model = model;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public RenderPrapatraModel getModel() {
        return model;
    }
}
