/*
 * LinearLayout that implements ProteusView by holding its view manager.
 * RoundedOrientedLinearLayoutBinder creates it and supplies the rounded pressable background,
 * orientation and gravity handling.
 */
package com.fendaza.abacusinternal.utils;

import android.content.Context;
import android.widget.LinearLayout;

public class RoundedOrientedLinearLayout extends LinearLayout implements com.flipkart.android.proteus.view.ProteusView {
    /**
     * Null until setViewManager is called; getViewManager returns the last stored value.
     */
    com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager;

    public RoundedOrientedLinearLayout(Context context) {
        super(context);
    }

    @Override
    public com.flipkart.android.proteus.view.manager.ProteusViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(com.flipkart.android.proteus.view.manager.ProteusViewManager viewManager) {
        this.viewManager = viewManager;
    }
}
