/*
 * A SliderLayout slider that also implements ProteusView, keeping the ProteusViewManager given to setViewManager in a
 * package-private field; getViewManager returns null until then.
 */
package com.fendaza.abacusinternal.utils;

import android.content.Context;

import com.flipkart.android.proteus.view.manager.ProteusViewManager;
import com.flipkart.android.proteus.view.ProteusView;
import com.daimajia.slider.library.SliderLayout;

public class ManagedSliderView extends SliderLayout implements ProteusView {

    public ManagedSliderView(Context context) {
        super(context);
    }

    @Override
    public ProteusViewManager getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(ProteusViewManager viewManager) {
        this.viewManager = viewManager;
    }

    ProteusViewManager viewManager;
}
