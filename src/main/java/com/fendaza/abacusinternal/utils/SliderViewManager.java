/*
 * Creates ManagedSliderView instances from the parent's Context. Its b() registers no attribute
 * handlers of its own beyond whatever the inherited b() sets up.
 */
package com.fendaza.abacusinternal.utils;

import android.view.ViewGroup;

import com.c.a.a.c.d_2;
import com.c.a.a.c.f;
import com.c.a.a.e.j;
import com.c.a.a.f.p;
import com.daimajia.slider.library.c_2;
import com.google.b.o;

public class SliderViewManager extends f<c_2> {

    public SliderViewManager(d_2<c_2> vmc){
        super(vmc);
    }

    @Override
    public p b(ViewGroup parent, o viewAttributes, o defaultViewAttributes, j componentFactory, int childCount) {
        return new ManagedSliderView(parent.getContext());
    }

    @Override
    protected void b() {
        super.b();

    }
}
