/*
 * Pairs a RenderPrapatraModel with an int position, so code that receives the holder can tell
 * which item the model belongs to.
 */
package com.vellaza.formbuilderlib.model;

import com.vellaza.baselib.model.form_model.RenderPrapatraModel;

@SuppressWarnings("WeakerAccess")
public class RenderPrapatraHolder {

    private RenderPrapatraModel model;
    private final int position;

    public RenderPrapatraHolder(RenderPrapatraModel model, int position) {
        this.position = position;
        this.model = model;
    }

    public int getPosition() {
        return position;
    }

    public RenderPrapatraModel getModel() {
        return model;
    }
}
