/*
 * A c_2 slider that also implements p, keeping the a_2 given to setViewManager in a
 * package-private field; getViewManager returns null until then.
 */
package com.fendaza.abacusinternal.utils;

import android.content.Context;

import com.c.a.a.f.b.a_2;
import com.c.a.a.f.p;
import com.daimajia.slider.library.c_2;

public class ManagedSliderView extends c_2 implements p {

    public ManagedSliderView(Context context) {
        super(context);
    }

    @Override
    public a_2 getViewManager() {
        return viewManager;
    }

    @Override
    public void setViewManager(a_2 viewManager) {
        this.viewManager = viewManager;
    }

    a_2 viewManager;
}
